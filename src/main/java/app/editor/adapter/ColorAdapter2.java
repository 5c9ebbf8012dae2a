/*
 * Shows a palette of color swatches built from the hex strings in ColorModel. Unselected rows get
 * a rounded filled swatch with an outline, and the selected row shows only a check icon tinted in
 * its color. The selected row is tracked in selectedPosition, where -1 means none, and
 * setSelectedPosition rebinds the previous and new rows.
 */
package app.editor.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.ColorModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.editor.util.ColorUtil;
import app.editor.util.GradientUtil;
import app.util.DimensionConverter;

import java.util.List;

public final class ColorAdapter2 extends BaseQuickAdapter<ColorModel, BaseViewHolder> {
    public int selectedPosition;

    public ColorAdapter2(int layoutResId, List<ColorModel> data) {
        super(layoutResId, data);
        selectedPosition = -1;
    }

    public static final void applyColorBackground(FrameLayout frameLayout, ColorModel colorModel) {
        // The corner radius is half the current height, so the swatch has fully rounded ends.
        // Color.parseColor throws IllegalArgumentException if the hex string is not in a form it
        // accepts.
        GradientDrawable gradientDrawable = GradientUtil.INSTANCE.createSolidDrawable(Color.parseColor(colorModel.getColor()), frameLayout.getHeight() / 2.0f);
        // The 1dp stroke color comes from the same hex string, passed with 30 to
        // ColorUtil.darkenHexColor.
        gradientDrawable.setStroke(DimensionConverter.INSTANCE.dpToPxInt(1), ColorUtil.INSTANCE.darkenHexColor(colorModel.getColor(), 30));
        frameLayout.setBackground(gradientDrawable);
    }

    @Override // BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, ColorModel colorModel) {
        FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.flColor);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivColorChecked);
        if (baseViewHolder.getPosition() != this.selectedPosition) {
            imageView.setVisibility(8);
            // The background is built in a posted task, so the height is read after the current
            // bind rather than while a new row may still report zero.
            frameLayout.post(() -> {
                applyColorBackground(frameLayout, colorModel);
            });
            return;
        }
        frameLayout.setBackground(null);
        imageView.setImageTintList(ColorStateList.valueOf(Color.parseColor(colorModel.getColor())));
        imageView.setVisibility(0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
        }
        this.selectedPosition = position;
        notifyItemChanged(position);
    }
}
