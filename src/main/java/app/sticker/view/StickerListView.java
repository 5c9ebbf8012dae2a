/*
 * An EditorView with one extra callback that is handed a Sticker.
 */
package app.sticker.view;

import com.evrovex.puzzle.model.Sticker;

import ui.base.EditorView;

public interface StickerListView extends EditorView {
    void onStickerDownloaded(Sticker sticker);
}
