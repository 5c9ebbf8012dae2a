/*
 * Lists template previews at a fixed height, with each card's width scaled to its page's aspect
 * ratio, and outlines the template whose own isSelected flag is true.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.card.MaterialCardView;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.helper.net.dto.TemplateListDto;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public final class TemplateAdapter extends BaseQuickAdapter<TemplateListDto.Template, BaseViewHolder> {
    public String selectedId;

    public TemplateAdapter(int layoutResId, List<TemplateListDto.Template> templateList) {
        super(layoutResId, templateList);
        this.selectedId = "";
    }

    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, TemplateListDto.Template template) {
        MaterialCardView materialCardView = (MaterialCardView) baseViewHolder.getView(R.id.templatePreviewContainer);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivTemplatePreview);
        Glide.with(getContext()).load(template.getRenderImg()).into(imageView);
        float dimension = getContext().getResources().getDimension(R.dimen.template_list_height);
        // Multiplying by 1.0f makes the division run in floating point. For example, a 1080 by
        // 1920 page at a 300px height gives 0.5625 * 300 = 168.75, which is cast down to 168.
        int pageWidth = (int) (((template.getPageWidth() * 1.0f) / template.getPageHeight()) * dimension);
        ViewGroup.LayoutParams layoutParams = materialCardView.getLayoutParams();
        layoutParams.width = pageWidth;
        layoutParams.height = (int) dimension;
        materialCardView.setLayoutParams(layoutParams);
        // Stroke color 0 is fully transparent, which hides the outline on unselected cards.
        materialCardView.setStrokeColor(template.isSelected() ? Color.parseColor("#FFD283FB") : 0);
    }
}
