package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.FilterTag;

import filter.PhotoFilter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Filter state starts as level 8, opacity 100f and disabled.
 */
public final class FilterViewModel extends ViewModel {
    public String filterName = "";
    public int filterLevel = 8;
    public float opacity = 100f;

    public final List<FilterTag> filterTags = new ArrayList<>();

    /**
     * Both LiveData holders are created lazily on first access, once per view model.
     */
    public final Lazy filterTagsLazy = LazyKt.lazy(FilterTagLiveDataProvider.instance);

    public final List<PhotoFilter> photoFilters = new ArrayList<>();

    public final Lazy photoFiltersLazy = LazyKt.lazy(PhotoFilterLiveDataProvider.instance);

    public boolean enabled;

    public final String getFilterName() {
        return filterName;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final int getFilterLevel() {
        return filterLevel;
    }

    /**
     * Returns the backing list. Editing it directly bypasses the publish in setPhotoFilters.
     */
    public final List<PhotoFilter> getPhotoFilters() {
        return this.photoFilters;
    }

    public final MutableLiveData<List<PhotoFilter>> getPhotoFiltersLiveData() {
        return (MutableLiveData<List<PhotoFilter>>) photoFiltersLazy.getValue();
    }

    /**
     * Returns the backing list. Editing it directly bypasses the publish in setFilterTags.
     */
    public final List<FilterTag> getFilterTags() {
        return this.filterTags;
    }

    public final MutableLiveData<List<FilterTag>> getFilterTagsLiveData() {
        return (MutableLiveData<List<FilterTag>>) filterTagsLazy.getValue();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The list must not be photoFilters itself, because clear runs first and would empty it.
     */
    public final void setPhotoFilters(List<? extends PhotoFilter> list) {
        this.photoFilters.clear();
        this.photoFilters.addAll(list);
        getPhotoFiltersLiveData().setValue(this.photoFilters);
    }

    /**
     * The list must not be filterTags itself, because clear runs first and would empty it.
     */
    public final void setFilterTags(List<FilterTag> list) {
        this.filterTags.clear();
        this.filterTags.addAll(list);
        getFilterTagsLiveData().setValue(this.filterTags);
    }
}
