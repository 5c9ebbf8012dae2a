/*
 * Tells RecyclerView's DiffUtil how two template lists differ, so only changed rows are updated.
 * Items are matched by template id, and a matched pair counts as unchanged when their string forms
 * are equal.
 */
package template.diff;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.DiffUtil;

import com.evrovex.puzzle.helper.net.dto.TemplateListDto;

import java.util.List;

/**
 * DiffUtil.Callback implementation for template list diffing
 */
public final class TemplateDiffCallback extends DiffUtil.Callback {

    public final List<TemplateListDto.Template> oldList;
    public final List<TemplateListDto.Template> newList;

    /**
     * Both lists are stored as given, not copied.
     */
    public TemplateDiffCallback(List<TemplateListDto.Template> oldList, List<TemplateListDto.Template> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int i, int i2) {
        TemplateListDto.Template oldItem = oldList.get(i);
        TemplateListDto.Template newItem = newList.get(i2);
        // Contents are compared through toString, so only differences that appear in a template's
        // string form count as changes.
        return Intrinsics.areEqual(oldItem.toString(), newItem.toString());
    }

    @Override
    public boolean areItemsTheSame(int i, int i2) {
        TemplateListDto.Template oldItem = oldList.get(i);
        TemplateListDto.Template newItem = newList.get(i2);
        // Ids are compared with null-safe equality, so two templates whose ids are both null count
        // as the same item.
        return Intrinsics.areEqual(oldItem.getTemplateId(), newItem.getTemplateId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
