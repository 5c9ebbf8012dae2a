/*
 * Binds Sticker items into square cells sized five per row, each with a light rounded background
 * and the sticker image loaded with Glide from a request built from the item's resImg. There is no
 * selection state, so every bind recomputes the same size and background.
 */
package app.editor.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Sticker
import app.editor.util.GradientUtil
import app.editor.util.ViewCaptureHelper
import app.util.DimensionConverter
import app.util.ImageRequestFactory

class StickerAdapter(layoutResId: Int, items: MutableList<Sticker>) :
    BaseQuickAdapter<Sticker, BaseViewHolder>(layoutResId, items) {

    override fun convert(holder: BaseViewHolder, item: Sticker) {
        val llStickerContainer = holder.getView<LinearLayout>(R.id.llStickerContainer)
        val gradientDrawable = GradientUtil.createSolidDrawable(Color.parseColor("#F0F0F0"), DimensionConverter.dpToPx(8f))
        llStickerContainer.background = gradientDrawable
        val ivSticker = holder.getView<ImageView>(R.id.ivSticker)
        // Five square cells per row with four gaps between them.
        val screenWidth = ViewCaptureHelper.getScreenSize(context).width.toFloat()
        // screenWidth is a Float, so this division is in float. For example, 1080 px with 12 dp =
        // 36 px and 9 dp = 27 px gives (1080 - 72 - 108) / 5 = 180 px.
        val size = (screenWidth - DimensionConverter.dpToPxInt(12) * 2 - DimensionConverter.dpToPxInt(9) * 4) / 5
        // The cast only works when llStickerContainer is the row's root view; any other parent
        // throws ClassCastException.
        val layoutParams = llStickerContainer.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = size.toInt()
        layoutParams.height = size.toInt()
        llStickerContainer.layoutParams = layoutParams
        Glide.with(context)
            .load(ImageRequestFactory.buildImageRequest(item.resImg))
            .into(ivSticker)
    }
}
