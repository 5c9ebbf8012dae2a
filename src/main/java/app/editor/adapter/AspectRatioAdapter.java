/*
 * Shows a row of aspect-ratio icons, one per AspectRatio item, and marks at most one row as
 * selected by swapping its icon. The selected row is tracked by layout position in
 * selectedPosition, which starts at -1. setSelectedPosition refreshes the old and new rows so that
 * convert redraws them with the right icon.
 */
package app.editor.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.editor.AspectRatio;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public final class AspectRatioAdapter extends BaseQuickAdapter<AspectRatio, BaseViewHolder> {
    public final int layoutResId;
    public final List<AspectRatio> items;
    public int selectedPosition;

    public AspectRatioAdapter(int layoutResId, List<AspectRatio> items) {
        super(layoutResId, items);
        this.layoutResId = layoutResId;
        this.items = items;
        selectedPosition = -1;
    }

    /**
     * Each bind compares the holder's layout position with selectedPosition, so a recycled view
     * gets its unselected icon back without any extra state.
     */
    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, AspectRatio aspectRatio) {
        ((ImageView) baseViewHolder.getView(R.id.ivRatio)).setImageResource(baseViewHolder.getLayoutPosition() == this.selectedPosition ? aspectRatio.getSelectedIconRes() : aspectRatio.getUnSelectIconRes());
    }

    public final void setSelectedPosition(int position) {
        // Passing -1 clears the selection. The old row goes to notifyItemChanged, and -1 itself is never passed.
        if (position == -1) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
            return;
        }
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = position;
        notifyItemChanged(position);
    }
}
