package puzzle.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrovex.puzzle.helper.net.dto.TemplateListDto;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TemplateViewModel extends ViewModel {
    /**
     * loaded starts false and page starts at 1.
     */
    public boolean loaded;
    public int page = 1;

    public final List<TemplateListDto.Template> templates = new ArrayList<>();

    /**
     * Created on first getTemplatesLiveData call, once per view model.
     */
    public final Lazy templatesLiveDataLazy = LazyKt.lazy(TemplateLiveDataProvider.instance);

    public final boolean isLoaded() {
        return loaded;
    }

    public final int getPage() {
        return page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final List<TemplateListDto.Template> getTemplates() {
        return templates;
    }

    public final MutableLiveData<List<TemplateListDto.Template>> getTemplatesLiveData() {
        return (MutableLiveData<List<TemplateListDto.Template>>) templatesLiveDataLazy.getValue();
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Replaces the whole list rather than appending a page. The argument must not be templates
     * itself, since clear runs first.
     */
    public final void setTemplates(List<TemplateListDto.Template> list) {
        templates.clear();
        templates.addAll(list);
        getTemplatesLiveData().setValue(templates);
    }
}
