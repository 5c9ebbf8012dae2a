/*
 * Keeps the current list of backgrounds and publishes it through a LiveData that is created on
 * first access. updateBackgrounds replaces the list contents and then posts that same list object
 * to observers.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.Background;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundViewModel extends ViewModel {
    public final List<Background> backgrounds = new ArrayList();
    /**
     * Built by BackgroundsLiveDataFactory on the first getBackgroundsLiveData call, so a ViewModel
     * that is never observed creates no LiveData.
     */
    public final Lazy backgroundsLiveData = LazyKt.lazy(BackgroundsLiveDataFactory.INSTANCE);

    public final List<Background> getBackgrounds() {
        return this.backgrounds;
    }

    public final MutableLiveData<List<Background>> getBackgroundsLiveData() {
        return (MutableLiveData) this.backgroundsLiveData.getValue();
    }

    public final void updateBackgrounds(List<Background> backgroundList) {
        Intrinsics.checkNotNullParameter(backgroundList, "backgroundList");
        this.backgrounds.clear();
        this.backgrounds.addAll(backgroundList);
        // setValue must run on the main thread. Observers receive this ViewModel's own list, so a
        // later update also changes the list they already hold.
        getBackgroundsLiveData().setValue(this.backgrounds);
    }
}
