/*
 * Stores a color list supplied by callers and republishes it through a lazily created LiveData.
 * updateColors empties the list, copies in the new colors and then notifies observers with the
 * same list object.
 */
package app.editor.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.ColorModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class ColorViewModel extends ViewModel {
    public List<ColorModel> colors = new ArrayList<>();
    public final Lazy colorsLiveData = LazyKt.lazy(ColorsLiveDataFactory.INSTANCE);

    public final List<ColorModel> getColors() {
        return this.colors;
    }

    public final MutableLiveData<List<ColorModel>> getColorsLiveData() {
        return (MutableLiveData) this.colorsLiveData.getValue();
    }

    public final void updateColors(List<ColorModel> colorList) {
        Intrinsics.checkNotNullParameter(colorList, "colorList");
        this.colors.clear();
        this.colors.addAll(colorList);
        // Must run on the main thread because of setValue. Each call is a full replacement: five
        // colors after eight leaves five.
        getColorsLiveData().setValue(this.colors);
    }
}
