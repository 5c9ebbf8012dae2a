/*
 * A stateless, shared function that supplies a fresh, empty MutableLiveData for the lazy
 * colorsLiveData field of ColorViewModel.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.ColorModel;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ColorsLiveDataFactory extends Lambda<MutableLiveData<List<? extends ColorModel>>> implements Function0<MutableLiveData<List<? extends ColorModel>>> {
    public static final ColorsLiveDataFactory INSTANCE = new ColorsLiveDataFactory();

    public ColorsLiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<List<? extends ColorModel>> invoke() {
        // A new instance per call; lazy calls it once, so each ViewModel has its own LiveData,
        // which starts empty.
        return new MutableLiveData<>();
    }
}
