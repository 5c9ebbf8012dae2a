package app.sticker.view;

import ui.base.EditorView;

/**
 * The flower text tags: only the EditorView states, driven by FlowerTextPresenter.
 */
public interface TagListener extends EditorView {
}
