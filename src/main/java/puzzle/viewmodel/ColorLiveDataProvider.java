/*
 * A zero-argument function object that ColorViewModel passes to LazyKt.lazy. Each invoke returns a
 * new, empty MutableLiveData of colour models.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.ColorModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ColorLiveDataProvider extends Lambda<MutableLiveData<List<? extends ColorModel>>>
        implements Function0<MutableLiveData<List<? extends ColorModel>>> {
    /**
     * It holds no state, so one instance is shared.
     */
    public static final ColorLiveDataProvider instance = new ColorLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends ColorModel>> invoke() {
        return new MutableLiveData<>();
    }

    public ColorLiveDataProvider() {
        super(0);
    }
}
