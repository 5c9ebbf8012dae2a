/*
 * Holds the sticker grid contents for the editor together with its paging, loading and search
 * state. No method here removes stickers, so the list shrinks only if a caller changes the object
 * returned by getStickers.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.Sticker;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers accumulate through addStickers. The fields loading, page, pageSize, keyword (the brand
 * or tag id) and colorChangingSticker are stored here only for the caller to manage.
 */
public final class StickerViewModel extends ViewModel {
    public boolean loading;
    public final List<Sticker> stickers = new ArrayList<>();
    public final Lazy stickersLiveData = LazyKt.lazy(StickersLiveDataFactory.INSTANCE);
    /**
     * The first page is 1, with 30 stickers per page by default.
     */
    public int page = 1;
    public int pageSize = 30;
    public String keyword = "";
    public boolean colorChangingSticker;

    public final void addStickers(List<Sticker> stickerList) {
        Intrinsics.checkNotNullParameter(stickerList, "stickerList");
        // Appends to what earlier calls stored: two pages of 30 give 60 entries. Observers receive
        // the full list each time, not only the new page, and setValue requires the main thread.
        this.stickers.addAll(stickerList);
        getStickersLiveData().setValue(this.stickers);
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final int getPage() {
        return this.page;
    }

    public final List<Sticker> getStickers() {
        return this.stickers;
    }

    public final MutableLiveData<List<Sticker>> getStickersLiveData() {
        return (MutableLiveData) this.stickersLiveData.getValue();
    }

    public final boolean isColorChangingSticker() {
        return this.colorChangingSticker;
    }

    public final void setColorChangingSticker(boolean z) {
        this.colorChangingSticker = z;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setKeyword(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.keyword = str;
    }

    public final void setLoading(boolean z) {
        this.loading = z;
    }
}
