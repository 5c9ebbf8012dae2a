/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * backgroundsLiveData field of BackgroundViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.Background;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class BackgroundsLiveDataFactory extends Lambda<MutableLiveData<List<? extends Background>>> implements Function0<MutableLiveData<List<? extends Background>>> {
    public static final BackgroundsLiveDataFactory INSTANCE = new BackgroundsLiveDataFactory();

    public BackgroundsLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends Background>> invoke() {
        // Returns a new instance on every call. The lazy wrapper calls it once, so each ViewModel
        // still owns a separate LiveData with no initial value.
        return new MutableLiveData<>();
    }
}
