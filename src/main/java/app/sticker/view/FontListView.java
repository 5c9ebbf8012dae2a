/*
 * An EditorView with one extra callback that is handed a Font.
 */
package app.sticker.view;

import com.evrovex.puzzle.model.Font;

import ui.base.EditorView;

public interface FontListView extends EditorView {
    void onFontReady(Font font);
}
