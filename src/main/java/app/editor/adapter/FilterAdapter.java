/*
 * Shows filter thumbnails mixed with separator rows in one list, picking the layout from each
 * item's type. Filter rows load a cover image through Glide, color the name strip from the
 * filter's hex label color, and show a selection mask on the row whose layout position matches
 * selectedPosition. Separator rows get a grey rounded fill once the view has been laid out. A
 * selection change rebinds every row, and the positions it compares count separators as well.
 */
package app.editor.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.Filter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import app.editor.util.GradientUtil;
import app.util.ImageRequestFactory;

import java.util.List;

public final class FilterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final Companion Companion = new Companion();
    public int selectedPosition;

    public FilterAdapter(List<MultiItemEntity> data) {
        super(data);
        this.selectedPosition = -1;
        // Type 0 is a filter, type 1 a separator
        addItemType(0, R.layout.rv_item_filter);
        addItemType(1, R.layout.rv_item_filter_separate);
    }

    public static final void applySeparatorBackground(View view) {
        GradientDrawable solidDrawable = GradientUtil.INSTANCE.createSolidDrawable(Color.parseColor("#CDCFD3"), view.getHeight() / 2.0f);
        view.setBackground(solidDrawable);
    }

    @Override // BaseMultiItemQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, MultiItemEntity item) {
        if (item.getItemType() == 0) {
            // The cast assumes every type 0 item is a Filter; another class reporting type 0
            // throws ClassCastException here.
            Filter filter = (Filter) item;
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivFilter);
            RelativeLayout relativeLayout = (RelativeLayout) baseViewHolder.getView(R.id.rlFilterName);
            TextView textView = (TextView) baseViewHolder.getView(R.id.tvFilterName);
            RelativeLayout relativeLayout2 = (RelativeLayout) baseViewHolder.getView(R.id.rlSelectedMask);
            Glide.with(getContext()).load(ImageRequestFactory.INSTANCE.buildImageRequest(filter.getCover())).into(imageView);
            // Color.parseColor throws IllegalArgumentException when the label color string is not
            // in a form it parses.
            relativeLayout.setBackgroundColor(Color.parseColor(filter.getLabelColor()));
            textView.setText(filter.getName());
            // The mask is shown on the selected row and set to GONE on all others, so a recycled
            // row does not keep a stale mask.
            relativeLayout2.setVisibility(this.selectedPosition == baseViewHolder.getLayoutPosition() ? View.VISIBLE : View.GONE);
            return;
        }
        View view = baseViewHolder.getView(R.id.viewSeparate);
        // Posted so that the half-height corner radius uses the laid-out height.
        view.post(() -> applySeparatorBackground(view));
    }

    public final boolean isSelected(int position) {
        // Compares against the same layout-position index used in convert, with separators
        // included.
        return this.selectedPosition == position;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setSelectedPosition(int position) {
        // Only the position is stored before notifyDataSetChanged() is called. The previous row is not passed on
        // separately.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
