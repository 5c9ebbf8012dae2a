/*
 * Lists backgrounds in two kinds of row, picked by item type: a custom entry with a bold label on
 * a light purple fill, and texture rows with a round Glide thumbnail. Only a texture row whose
 * layout position equals selectedPosition gets the purple ring. The custom entry is drawn the same
 * way whatever is selected. setSelectedPosition asks for a rebind of the previous and new rows so
 * convert can redraw them.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.Background;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import app.util.DimensionConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class CustomBackgroundAdapter extends BaseMultiItemQuickAdapter<Background, BaseViewHolder> {
    public int selectedPosition;

    public CustomBackgroundAdapter(List<Background> data) {
        super(data);
        selectedPosition = -1;
        // Each item's getItemType picks one of these two layouts, and convert treats every type
        // other than TYPE_BACKGROUND as the custom entry.
        addItemType(Background.TYPE_CUSTOM, R.layout.rv_item_custom_bg);
        addItemType(Background.TYPE_BACKGROUND, R.layout.rv_item_texture);
    }

    public static final void applySelectedBorder(FrameLayout frameLayout) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Using half the height as the radius gives a circle or pill, so this must run after
        // layout; convert calls it through post.
        gradientDrawable.setCornerRadius(frameLayout.getHeight() / 2.0f);
        gradientDrawable.setStroke(DimensionConverter.INSTANCE.dpToPxInt(2), Color.parseColor("#936AE7"));
        frameLayout.setBackground(gradientDrawable);
    }

    public static final void applyUnselectedFill(FrameLayout frameLayout) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(frameLayout.getHeight() / 2.0f);
        gradientDrawable.setColor(Color.parseColor("#EAE0FF"));
        frameLayout.setBackground(gradientDrawable);
    }

    @Override // BaseMultiItemQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, Background background) {
        FrameLayout frameLayout = (FrameLayout) baseViewHolder.getView(R.id.flContainer);
        if (background.getItemType() == Background.TYPE_BACKGROUND) {
            CircleImageView circleImageView = (CircleImageView) baseViewHolder.getView(R.id.ivTexturePreview);
            Glide.with(getContext()).load(background.getThumbImg()).into(circleImageView);
            if (baseViewHolder.getLayoutPosition() != this.selectedPosition) {
                // Clears a ring left on a recycled texture view.
                frameLayout.setBackground(null);
                return;
            }
            frameLayout.post(() -> applySelectedBorder(frameLayout));
            return;
        }
        ((TextView) baseViewHolder.getView(R.id.tvCustom)).getPaint().setFakeBoldText(true);
        // The fill is applied in a posted task for the same height reason as the ring, and it is
        // applied on every bind of the custom row.
        frameLayout.post(() -> applyUnselectedFill(frameLayout));
    }

    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        // -1 is skipped, so only a real previous row is passed to notifyItemChanged.
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition);
        }
        this.selectedPosition = position;
        notifyItemChanged(position);
    }
}
