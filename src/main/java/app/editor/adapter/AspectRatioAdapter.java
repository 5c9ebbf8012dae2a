package app.editor.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.editor.AspectRatio;

import app.adapter.base.BaseItemAdapter;

import java.util.List;

public final class AspectRatioAdapter extends BaseItemAdapter<AspectRatio, BaseViewHolder> {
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
     * The icon depends only on whether the layout position equals selectedPosition.
     */
    @Override // BaseItemAdapter
    public void convert(BaseViewHolder baseViewHolder, AspectRatio aspectRatio) {
        ((ImageView) baseViewHolder.getView(R.id.ivRatio)).setImageResource(baseViewHolder.getLayoutPosition() == this.selectedPosition ? aspectRatio.getSelectedIconRes() : aspectRatio.getUnSelectIconRes());
    }

    public final void setSelectedPosition(int position) {
        // Passing -1 clears the selection. The old row goes to m, and -1 itself is never passed.
        if (position == -1) {
            m(this.selectedPosition);
            this.selectedPosition = position;
            return;
        }
        m(this.selectedPosition);
        this.selectedPosition = position;
        m(position);
    }
}
