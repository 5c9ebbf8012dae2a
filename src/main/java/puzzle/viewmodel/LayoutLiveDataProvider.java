/*
 * A zero-argument function object that LayoutViewModel passes to LazyKt.lazy. Each invoke returns
 * a new, empty MutableLiveData for lists of layout info.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.helper.net.dto.LayoutListDto;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LayoutLiveDataProvider
        extends Lambda<MutableLiveData<List<? extends LayoutListDto.LayoutInfoDto>>>
        implements Function0<MutableLiveData<List<? extends LayoutListDto.LayoutInfoDto>>> {
    /**
     * It holds no state, so one instance serves every lazy that uses it.
     */
    public static final LayoutLiveDataProvider instance =
            new LayoutLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends LayoutListDto.LayoutInfoDto>> invoke() {
        return new MutableLiveData<>();
    }

    public LayoutLiveDataProvider() {
        super(0);
    }
}
