/*
 * Lists background textures as round thumbnails inside equal square cells sized from the screen
 * width, and draws a purple ring behind the row whose layout position matches selectedPosition.
 * Images load through Glide on each bind. A selection change goes through setSelectedPosition,
 * which asks for a rebind of the old and new rows so convert can redraw both.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.Background;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DimensionConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

public final class BackgroundAdapter extends BaseQuickAdapter<Background, BaseViewHolder> {
    public int selectedPosition;

    public BackgroundAdapter(int layoutResId, List<Background> data) {
        super(layoutResId, data);
        selectedPosition = -1;
    }

    public final Size computeItemSize() {
        int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
        DimensionConverter factory = DimensionConverter.INSTANCE;
        // Fits five cells across: 20dp and four 8dp gaps are taken from the screen width, and the
        // rest is split five ways with integer division. For example, a 1080px screen where 20dp
        // is 60px and 8dp is 24px gives (1080 - 60 - 96) / 5 = 184px.
        int size = (screenWidth - factory.dpToPxInt(20) - (factory.dpToPxInt(8) * 4)) / 5;
        return new Size(size, size);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Background background) {
        Size size = computeItemSize();
        FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.flContainer);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();
        frameLayout.setLayoutParams(layoutParams);
        CircleImageView circleImageView = (CircleImageView) baseViewHolder.getView(R.id.ivTexturePreview);
        Glide.with(getContext()).load(background.getThumbImg()).into(circleImageView);
        // Stays null for unselected rows, so setBackground clears any ring left on a recycled
        // view.
        GradientDrawable gradientDrawable = null;
        if (baseViewHolder.getLayoutPosition() == this.selectedPosition) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(size.getHeight() / 2.0f);
            gradientDrawable.setStroke(DimensionConverter.INSTANCE.dpToPxInt(2), Color.parseColor("#936AE7"));
        }
        frameLayout.setBackground(gradientDrawable);
    }

    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
        }
        this.selectedPosition = position;
        notifyItemChanged(position);
    }
}
