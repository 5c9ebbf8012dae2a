package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.Background;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BackgroundViewModel extends ViewModel {
    public boolean ready = false;
    public final List<Background> backgrounds = new ArrayList<>();
    /**
     * Created on first getBackgroundsLiveData call, once per view model.
     */
    public final Lazy backgroundsLiveDataLazy = LazyKt.lazy(BackgroundLiveDataProvider.instance);

    /**
     * Returns the backing list. Editing it directly bypasses the publish in setBackgrounds.
     */
    public final List<Background> getBackgrounds() {
        return backgrounds;
    }

    public final MutableLiveData<List<Background>> getBackgroundsLiveData() {
        return (MutableLiveData<List<Background>>) backgroundsLiveDataLazy.getValue();
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The list must not be backgrounds itself. clear runs first and would empty it.
     */
    public final void setBackgrounds(List<Background> list) {
        backgrounds.clear();
        backgrounds.addAll(list);
        getBackgroundsLiveData().setValue(backgrounds);
    }
}
