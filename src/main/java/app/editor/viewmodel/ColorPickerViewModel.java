/*
 * Loads the color palette from a ResRepository and publishes it. loadColors reads the repository's
 * list and passes it to updateColors, which replaces the stored colors and sends that same list to
 * the LiveData observers.
 */
package app.editor.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.model.ColorModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import repository.ResRepository;

import java.util.ArrayList;
import java.util.List;

public final class ColorPickerViewModel extends ViewModel {
    public final ResRepository colorRepository = new ResRepository();
    public List<ColorModel> colors = new ArrayList<>();
    public final Lazy colorsLiveData = LazyKt.lazy(ColorPickerLiveDataFactory.INSTANCE);

    public final List<ColorModel> getColors() {
        return this.colors;
    }

    public final void loadColors() {
        updateColors(this.colorRepository.getColorList());
    }

    public final MutableLiveData<List<ColorModel>> getColorsLiveData() {
        return (MutableLiveData) this.colorsLiveData.getValue();
    }

    public final void updateColors(List<ColorModel> colorList) {
        this.colors.clear();
        this.colors.addAll(colorList);
        // Observers get this ViewModel's own list, so its contents change under them on the next
        // update. setValue needs the main thread, so loadColors must be called there too.
        getColorsLiveData().setValue(this.colors);
    }
}
