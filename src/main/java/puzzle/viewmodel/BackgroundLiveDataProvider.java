/*
 * A zero-argument Kotlin function object that BackgroundViewModel passes to LazyKt.lazy. Each
 * invoke returns a new, empty MutableLiveData, so the lazy creates the holder on first access.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.model.Background;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BackgroundLiveDataProvider
        extends Lambda<MutableLiveData<List<? extends Background>>>
        implements Function0<MutableLiveData<List<? extends Background>>> {
    /**
     * It holds no state, so one shared instance can serve every lazy.
     */
    public static final BackgroundLiveDataProvider instance =
            new BackgroundLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends Background>> invoke() {
        return new MutableLiveData<>();
    }

    public BackgroundLiveDataProvider() {
        // Arity 0 is passed to Lambda, matching Function0.
        super(0);
    }
}
