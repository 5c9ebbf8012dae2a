/*
 * An EditorView with one extra callback that carries a selected FlowerModel.
 */
package app.sticker.view;

import com.evrovex.puzzle.model.editor.FlowerModel;

import ui.base.EditorView;

public interface FlowerTextListView extends EditorView {
    void onFlowerSelected(FlowerModel flowerModel);
}
