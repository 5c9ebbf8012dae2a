package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import filter.PhotoFilter;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A single shared instance serves as the factory. Each invoke returns a new MutableLiveData, so
 * view models never share one.
 */
public final class PhotoFilterLiveDataProvider
        extends Lambda<MutableLiveData<List<? extends PhotoFilter>>>
        implements Function0<MutableLiveData<List<? extends PhotoFilter>>> {
    public static final PhotoFilterLiveDataProvider instance = new PhotoFilterLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends PhotoFilter>> invoke() {
        return new MutableLiveData<>();
    }

    public PhotoFilterLiveDataProvider() {
        // Arity 0 matches Function0.
        super(0);
    }
}
