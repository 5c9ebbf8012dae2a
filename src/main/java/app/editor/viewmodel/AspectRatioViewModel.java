/*
 * Holds the fixed list of aspect-ratio choices for the editor and a flag for whether that choice
 * panel is expanded. The list is built once per ViewModel and the code here never changes it;
 * callers read it with getAspectRatios and toggle expanded with setExpanded.
 */
package app.editor.viewmodel;

import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.editor.AspectRatio;

import app.util.ResourceUtilsKt;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class AspectRatioViewModel extends ViewModel {
    /**
     * Seven entries in display order. The first two labels come from string resources and are read
     * once, when the ViewModel is constructed; the other five use literal ratio text. Each entry
     * pairs its label with a selected and an unselected icon.
     */
    public final List<AspectRatio> aspectRatios = CollectionsKt.listOf(new AspectRatio[]{new AspectRatio(ResourceUtilsKt.getResourceString(R.string.pic_original_ratio), R.drawable.ic_original_ratio_selected, R.drawable.ic_original_ratio_un_select), new AspectRatio(ResourceUtilsKt.getResourceString(R.string.wallpaper), R.drawable.ic_phone_ratio_selected, R.drawable.ic_phone_ratio_unselected), new AspectRatio("1:1", R.drawable.ic_1_1_ratio_selected, R.drawable.ic_1_1_ratio_unselected), new AspectRatio("2:3", R.drawable.ic_2_3_ratio_selected, R.drawable.ic_2_3_ratio_unselected), new AspectRatio("3:2", R.drawable.ic_3_2_ratio_selected, R.drawable.ic_3_2_ratio_unselected), new AspectRatio("3:4", R.drawable.ic_3_4_ratio_selected, R.drawable.ic_3_4_ratio_unselected), new AspectRatio("4:3", R.drawable.ic_4_3_ratio_selected, R.drawable.ic_4_3_ratio_unselected)});
    public boolean expanded;

    public final List<AspectRatio> getAspectRatios() {
        return this.aspectRatios;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final void setExpanded(boolean z) {
        this.expanded = z;
    }
}
