/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * fontsLiveData field of FontViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.Font;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class FontsLiveDataFactory extends Lambda<MutableLiveData<List<? extends Font>>> implements Function0<MutableLiveData<List<? extends Font>>> {
    public static final FontsLiveDataFactory INSTANCE = new FontsLiveDataFactory();

    public FontsLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends Font>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel has its own LiveData.
        return new MutableLiveData<>();
    }
}
