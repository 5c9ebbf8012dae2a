/*
 * Holds the background list, a flag for custom backgrounds, and a LiveData built lazily on first
 * use. setBackgrounds replaces the list's contents in place, then publishes that same list object.
 * So getBackgrounds and observers share one list.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.Background;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BackgroundViewModel extends ViewModel {
    public boolean supportCustom = false;
    public final List<Background> backgrounds = new ArrayList<>();
    public final Lazy backgroundsLiveDataLazy = LazyKt.lazy(BackgroundLiveDataProvider.instance);

    public final List<Background> getBackgrounds() {
        return backgrounds;
    }

    public final MutableLiveData<List<Background>> getBackgroundsLiveData() {
        // Unchecked cast of the lazy's value, which the provider creates as a MutableLiveData of a
        // wildcard-typed list.
        return (MutableLiveData<List<Background>>) backgroundsLiveDataLazy.getValue();
    }

    public final boolean isSupportCustom() {
        return supportCustom;
    }

    public final void setSupportCustom(boolean supportCustom) {
        this.supportCustom = supportCustom;
    }

    public final void setBackgrounds(List<Background> list) {
        // Passing backgrounds itself would empty it here, before addAll. The later setValue call
        // follows the LiveData rule of running on the main thread.
        backgrounds.clear();
        backgrounds.addAll(list);
        getBackgroundsLiveData().setValue(backgrounds);
    }
}
