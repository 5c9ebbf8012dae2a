/*
 * Holds the colour list and a LiveData created on first access. setColorList copies the given
 * items into the existing list, then publishes that same list object to observers.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.ColorModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ColorViewModel extends ViewModel {
    public List<ColorModel> colorList = new ArrayList<>();

    public final Lazy colorsLiveData = LazyKt.lazy(ColorLiveDataProvider.instance);

    public final List<ColorModel> getColorList() {
        return colorList;
    }

    public final void setColorList(List<ColorModel> colorList) {
        // Clearing first means passing colorList itself would leave it empty.
        this.colorList.clear();
        this.colorList.addAll(colorList);
        getColorsLiveData().setValue(this.colorList);
    }

    public final MutableLiveData<List<ColorModel>> getColorsLiveData() {
        // Unchecked cast; the lazy stores its value as Object.
        return (MutableLiveData<List<ColorModel>>) colorsLiveData.getValue();
    }
}
