package app.sticker.view;

import ui.base.EditorView;

/**
 * The colour-changing sticker tags: only the EditorView states, driven by StickerTagPresenter.
 */
public interface StickerTagView extends EditorView {
}
