/*
 * Holds template selection state: a flag that disables selection, a photo count, and the template
 * list with a LiveData created on first access. setTemplates copies the given items into the
 * existing list, then publishes that same list, so observers and getTemplates see one object.
 */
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
     * disableSelection starts false and photoCount starts at 1.
     */
    public boolean disableSelection;
    public int photoCount = 1;

    public final List<TemplateListDto.Template> templates = new ArrayList<>();

    public final Lazy templatesLiveDataLazy = LazyKt.lazy(TemplateLiveDataProvider.instance);

    public final boolean getDisableSelection() {
        return disableSelection;
    }

    public final int getPhotoCount() {
        return photoCount;
    }

    /**
     * Stored without a range check.
     */
    public final void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public final List<TemplateListDto.Template> getTemplates() {
        return templates;
    }

    public final MutableLiveData<List<TemplateListDto.Template>> getTemplatesLiveData() {
        // Unchecked cast; the lazy stores its value as Object.
        return (MutableLiveData<List<TemplateListDto.Template>>) templatesLiveDataLazy.getValue();
    }

    public final void setDisableSelection(boolean disableSelection) {
        this.disableSelection = disableSelection;
    }

    public final void setTemplates(List<TemplateListDto.Template> list) {
        // Passing templates itself would clear it before addAll and leave it empty.
        templates.clear();
        templates.addAll(list);
        getTemplatesLiveData().setValue(templates);
    }
}
