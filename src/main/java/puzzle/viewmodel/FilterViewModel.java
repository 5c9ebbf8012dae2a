package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.FilterTag;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Filter state starts with no default filter, the bar GONE (8), value 100f and no dismiss button.
 */
public final class FilterViewModel extends ViewModel {
    public String defaultSelectFilter = "";
    public int filterBarVisibility = 8;
    public float filterValue = 100f;

    public final List<FilterTag> tags = new ArrayList<>();

    /**
     * Both LiveData holders are created lazily on first access, once per view model.
     */
    public final Lazy tagsLazy = LazyKt.lazy(FilterTagLiveDataProvider.instance);

    public final List<MultiItemEntity> filterItems = new ArrayList<>();

    public final Lazy filterItemsLazy = LazyKt.lazy(PhotoFilterLiveDataProvider.instance);

    public boolean showDismissButton;

    public final String getDefaultSelectFilter() {
        return defaultSelectFilter;
    }

    public final float getFilterValue() {
        return filterValue;
    }

    public final int getFilterBarVisibility() {
        return filterBarVisibility;
    }

    /**
     * Returns the backing list. Editing it directly bypasses the publish in updateFilterItems.
     */
    public final List<MultiItemEntity> getFilterItems() {
        return this.filterItems;
    }

    public final MutableLiveData<List<MultiItemEntity>> getFilterItemsLiveData() {
        return (MutableLiveData<List<MultiItemEntity>>) filterItemsLazy.getValue();
    }

    /**
     * Returns the backing list. Editing it directly bypasses the publish in updateTags.
     */
    public final List<FilterTag> getTags() {
        return this.tags;
    }

    public final MutableLiveData<List<FilterTag>> getTagsLiveData() {
        return (MutableLiveData<List<FilterTag>>) tagsLazy.getValue();
    }

    public final boolean getShowDismissButton() {
        return showDismissButton;
    }

    public final void setDefaultSelectFilter(String defaultSelectFilter) {
        this.defaultSelectFilter = defaultSelectFilter;
    }

    public final void setFilterValue(float filterValue) {
        this.filterValue = filterValue;
    }

    public final void setFilterBarVisibility(int filterBarVisibility) {
        this.filterBarVisibility = filterBarVisibility;
    }

    public final void setShowDismissButton(boolean showDismissButton) {
        this.showDismissButton = showDismissButton;
    }

    /**
     * The list must not be filterItems itself, because clear runs first and would empty it.
     */
    public final void updateFilterItems(List<? extends MultiItemEntity> list) {
        this.filterItems.clear();
        this.filterItems.addAll(list);
        getFilterItemsLiveData().setValue(this.filterItems);
    }

    /**
     * The list must not be tags itself, because clear runs first and would empty it.
     */
    public final void updateTags(List<FilterTag> list) {
        this.tags.clear();
        this.tags.addAll(list);
        getTagsLiveData().setValue(this.tags);
    }
}
