/*
 * Holds the sticker brand tabs together with UI state for the tab strip: whether brands were
 * loaded, which tab is selected and whether a custom button is shown. updateBrands rebuilds the
 * list with one extra entry in front of the fetched brands and then posts it. The other fields are
 * plain state that callers set and read.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class StickerBrandViewModel extends ViewModel {
    public final List<StickerBrandListDto.Brand> brands = new ArrayList();
    public final Lazy brandsLiveData = LazyKt.lazy(StickerBrandsLiveDataFactory.INSTANCE);
    /**
     * Starts false and changes only through setLoaded; updateBrands does not touch it.
     */
    public boolean loaded;
    public String selectedTab = "";
    public boolean showCustomButton;

    public final String getSelectedTab() {
        return this.selectedTab;
    }

    public final List<StickerBrandListDto.Brand> getBrands() {
        return this.brands;
    }

    public final MutableLiveData<List<StickerBrandListDto.Brand>> getBrandsLiveData() {
        return (MutableLiveData) this.brandsLiveData.getValue();
    }

    public final boolean isShowCustomButton() {
        return this.showCustomButton;
    }

    public final void setShowCustomButton(boolean z) {
        this.showCustomButton = z;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setSelectedTab(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.selectedTab = str;
    }

    public final void setLoaded(boolean z) {
        this.loaded = z;
    }

    public final void updateBrands(List<StickerBrandListDto.Brand> tabList) {
        Intrinsics.checkNotNullParameter(tabList, "tabList");
        this.brands.clear();
        // leading entry for the creative text stickers
        StickerBrandListDto.Brand brand = new StickerBrandListDto.Brand();
        // The label is read from the application's string resources on each call. The following
        // check throws at once if getString returned null.
        String string = App.Companion.getInstance().getString(R.string.creative_text_sticker);
        Intrinsics.checkNotNullExpressionValue(string, "App.app.getString(R.string.creative_text_sticker)");
        brand.setBrandName(string);
        // An empty string is used here, not null, so code that reads the thumbnail gets a non-null
        // value.
        brand.setThumbImg("");
        this.brands.add(brand);
        // Fetched brands come after the extra entry, which shifts their indices by one: with 4
        // fetched brands the list holds 5, and fetched brand k sits at index k+1.
        this.brands.addAll(tabList);
        getBrandsLiveData().setValue(this.brands);
    }
}
