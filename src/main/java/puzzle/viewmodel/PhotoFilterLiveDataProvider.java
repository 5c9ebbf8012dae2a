/*
 * A zero-argument function object that FilterViewModel passes to LazyKt.lazy for its filter item
 * LiveData. Each invoke returns a new, empty MutableLiveData of MultiItemEntity lists.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PhotoFilterLiveDataProvider
        extends Lambda<MutableLiveData<List<? extends MultiItemEntity>>>
        implements Function0<MutableLiveData<List<? extends MultiItemEntity>>> {
    /**
     * It holds no state, so one shared instance is enough.
     */
    public static final PhotoFilterLiveDataProvider instance = new PhotoFilterLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends MultiItemEntity>> invoke() {
        return new MutableLiveData<>();
    }

    public PhotoFilterLiveDataProvider() {
        super(0);
    }
}
