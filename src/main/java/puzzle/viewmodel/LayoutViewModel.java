/*
 * Holds state for layout editing: a selected layout index, a fixed list of aspect ratio choices,
 * and the loaded layouts with a LiveData built on first use. setLayouts replaces the list's
 * contents in place and publishes that same list. Observers and getLayouts therefore share one
 * list object.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.helper.net.dto.LayoutListDto;
import com.evrovex.puzzle.model.editor.AspectRatio;

import app.util.ResourceUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

public final class LayoutViewModel extends ViewModel {
    /**
     * Starts at 1; setLayoutIndex stores any value without checking it against the size of
     * layouts.
     */
    public int layoutIndex = 1;

    /**
     * Eight choices, each a label with a selected and an unselected drawable. The last label comes
     * from a string resource, read when the view model is built. The list from listOf cannot be
     * resized.
     */
    public final List<AspectRatio> aspectRatios = CollectionsKt.listOf(new AspectRatio[] { new AspectRatio("1:1", R.drawable.ic_1_1_ratio_selected, R.drawable.ic_1_1_ratio_unselected), new AspectRatio("2:3", R.drawable.ic_2_3_ratio_selected, R.drawable.ic_2_3_ratio_unselected), new AspectRatio("3:2", R.drawable.ic_3_2_ratio_selected, R.drawable.ic_3_2_ratio_unselected), new AspectRatio("3:4", R.drawable.ic_3_4_ratio_selected, R.drawable.ic_3_4_ratio_unselected), new AspectRatio("4:3", R.drawable.ic_4_3_ratio_selected, R.drawable.ic_4_3_ratio_unselected), new AspectRatio("9:16", R.drawable.ic_9_16_ratio_selected, R.drawable.ic_9_16_ratio_unselected), new AspectRatio("16:9", R.drawable.ic_16_9_ratio_selected, R.drawable.ic_16_9_ratio_unselected), new AspectRatio(ResourceUtilsKt.getResourceString(R.string.wallpaper), R.drawable.ic_phone_ratio_selected, R.drawable.ic_phone_ratio_unselected) });

    public final List<LayoutListDto.LayoutInfoDto> layouts = new ArrayList<>();

    public final Lazy layoutsLiveDataLazy = LazyKt.lazy(LayoutLiveDataProvider.instance);

    public final List<AspectRatio> getAspectRatios() {
        return aspectRatios;
    }

    public final List<LayoutListDto.LayoutInfoDto> getLayouts() {
        return layouts;
    }

    public final MutableLiveData<List<LayoutListDto.LayoutInfoDto>> getLayoutsLiveData() {
        // Unchecked cast of the lazy's Object value.
        return (MutableLiveData<List<LayoutListDto.LayoutInfoDto>>) layoutsLiveDataLazy.getValue();
    }

    public final int getLayoutIndex() {
        return layoutIndex;
    }

    public final void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public final void setLayouts(List<LayoutListDto.LayoutInfoDto> list) {
        // Clearing first means passing layouts itself would leave it empty before addAll.
        layouts.clear();
        layouts.addAll(list);
        getLayoutsLiveData().setValue(layouts);
    }
}
