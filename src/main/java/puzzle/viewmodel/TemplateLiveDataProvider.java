/*
 * A zero-argument function object that TemplateViewModel passes to LazyKt.lazy. Each invoke
 * returns a new, empty MutableLiveData for lists of templates.
 */
package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.evrovex.puzzle.helper.net.dto.TemplateListDto;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TemplateLiveDataProvider
        extends Lambda<MutableLiveData<List<? extends TemplateListDto.Template>>>
        implements Function0<MutableLiveData<List<? extends TemplateListDto.Template>>> {
    /**
     * It holds no state, so every lazy that uses it can share this one instance.
     */
    public static final TemplateLiveDataProvider instance =
            new TemplateLiveDataProvider();

    @Override
    public final MutableLiveData<List<? extends TemplateListDto.Template>> invoke() {
        return new MutableLiveData<>();
    }

    public TemplateLiveDataProvider() {
        super(0);
    }
}
