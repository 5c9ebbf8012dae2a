package app.sticker.view;

import ui.base.EditorView;

/**
 * The sticker sheet's brand tabs: only the EditorView states, driven by StickerPresenter.
 */
public interface StickerBrandView extends EditorView {
}
