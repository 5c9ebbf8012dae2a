/*
 * An EditorView that can also be handed a Background to display.
 */
package contract;

import com.evrovex.puzzle.model.Background;

import ui.base.EditorView;

public interface TextureListView extends EditorView {
    void showBackground(Background background);
}
