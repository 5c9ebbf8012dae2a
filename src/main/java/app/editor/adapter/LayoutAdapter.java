/*
 * Lists layout previews loaded through Glide, each with a mask image drawn over the preview. The
 * row at selectedPosition has its mask hidden and every other row shows it. setSelectedPosition
 * refreshes the old row and, unless it is clearing, the new one as well.
 */
package app.editor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.helper.net.dto.LayoutListDto;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * selectedPosition is -1 while nothing is picked. setSelectedPosition(-1) passes only the old row
 * to notifyItemChanged.
 */
public final class LayoutAdapter extends BaseQuickAdapter<LayoutListDto.LayoutInfoDto, BaseViewHolder> {
    public final int layoutResId;
    public final List<LayoutListDto.LayoutInfoDto> items;
    public int selectedPosition;

    public LayoutAdapter(int layoutResId, List<LayoutListDto.LayoutInfoDto> items) {
        super(layoutResId, items);
        this.layoutResId = layoutResId;
        this.items = items;
        selectedPosition = -1;
    }

    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, LayoutListDto.LayoutInfoDto layoutInfoDto) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivPreview);
        ImageView imageView2 = (ImageView) baseViewHolder.getView(R.id.ivPreviewSelectedMask);
        Glide.with(getContext()).load(layoutInfoDto.getThumbImg()).into(imageView);
        // 8 is View.GONE and 0 is View.VISIBLE, so the mask is visible on every row except the
        // selected one.
        imageView2.setVisibility(baseViewHolder.getLayoutPosition() == this.selectedPosition ? 8 : 0);
    }

    public final void setSelectedPosition(int position) {
        if (position == -1) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
            return;
        }
        // Refreshing the old row first means the previously selected view shows its mask again
        // after the next rebind.
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = position;
        notifyItemChanged(position);
    }
}
