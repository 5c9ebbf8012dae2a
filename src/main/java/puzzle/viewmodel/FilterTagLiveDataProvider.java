/*
 * A zero-argument function object that FilterViewModel passes to LazyKt.lazy for its tags
 * LiveData. Each invoke returns a new, empty MutableLiveData.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.FilterTag;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FilterTagLiveDataProvider extends Lambda<MutableLiveData<List<? extends FilterTag>>>
        implements Function0<MutableLiveData<List<? extends FilterTag>>> {
    /**
     * One stateless instance, shared.
     */
    public static final FilterTagLiveDataProvider instance = new FilterTagLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends FilterTag>> invoke() {
        return new MutableLiveData<>();
    }

    public FilterTagLiveDataProvider() {
        super(0);
    }
}
