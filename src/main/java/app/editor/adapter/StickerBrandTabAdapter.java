/*
 * Draws the brand tab strip, where each tab shows the brand name and an icon, and the tab matching
 * selectedPosition gets the selected text color. selectedPosition starts at 0, so the first tab is
 * highlighted before any choice is made. setSelectedPosition rebinds the whole list.
 */
package app.editor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.ColorResolver;
import app.util.ImageRequestFactory;

import java.util.List;
import java.util.Objects;

public final class StickerBrandTabAdapter extends BaseQuickAdapter<StickerBrandListDto.Brand, BaseViewHolder> {
    public int selectedPosition;

    public StickerBrandTabAdapter(int layoutResId, List<StickerBrandListDto.Brand> items) {
        super(layoutResId, items);
        this.selectedPosition = 0;
    }

    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, StickerBrandListDto.Brand brand) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tvTabTitle);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivTab);
        // When the brand name equals the localized creative text string, a bundled drawable is
        // used as the icon. Otherwise the thumbnail goes through ImageRequestFactory to Glide.
        // Objects.equals lets a null name fall through to the thumbnail path.
        textView.setText(brand.getBrandName());
        (Objects.equals(brand.getBrandName(), getContext().getString(R.string.creative_text_sticker)) ? Glide.with(getContext()).load(Integer.valueOf(R.drawable.ic_creative_text)) : Glide.with(getContext()).load(ImageRequestFactory.INSTANCE.buildImageRequest(brand.getThumbImg()))).into(imageView);
        textView.setTextColor(baseViewHolder.getPosition() == this.selectedPosition ? ColorResolver.INSTANCE.getColor(getContext(), R.color.textSelect) : ColorResolver.INSTANCE.getColor(getContext(), R.color.textUnSelect));
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
