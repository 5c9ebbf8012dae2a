/*
 * Binds Font items into cells sized four per row. Each cell gets a light rounded background, the
 * font's name and a thumbnail loaded with Glide. selectedPosition gives one cell a purple 2 dp
 * border. setSelectedPosition stores the new position and redraws every item, which removes the
 * previous border.
 */
package app.editor.adapter

import android.graphics.Color
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Font
import app.editor.util.GradientUtil
import me.jessyan.autosize.utils.ScreenUtils
import app.util.DimensionConverter
import app.util.ImageRequestFactory

class FontAdapter(layoutResId: Int, data: MutableList<Font>) : BaseQuickAdapter<Font, BaseViewHolder>(layoutResId, data) {

    /**
     * -1 means no cell has a border. Assigning this field directly redraws nothing.
     */
    @JvmField
    var selectedPosition = -1

    // Four items per row with three gaps between them.
    fun getItemSize(): Size {
        val screenWidth = ScreenUtils.getScreenSize(context)[0]
        // For example, with a width of 1080 px, 20 dp = 60 px and 7 dp = 21 px, (1080 - 60 - 63) /
        // 4 = 239 px by integer division. The height is then 239 × 0.72289157 ≈ 172.8, truncated
        // to 172.
        val width = (screenWidth - DimensionConverter.dpToPxInt(20) - DimensionConverter.dpToPxInt(7) * 3) / 4
        return Size(width, (width * 0.72289157f).toInt())
    }

    override fun convert(holder: BaseViewHolder, item: Font) {
        val flImageContainer = holder.getView<FrameLayout>(R.id.flImageContainer)
        val ivFontSimple = holder.getView<ImageView>(R.id.ivFontSimple)
        val size = getItemSize()
        // The cast requires flImageContainer to sit directly inside a LinearLayout, or it throws
        // ClassCastException.
        val layoutParams = flImageContainer.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = size.width
        layoutParams.height = size.height
        flImageContainer.layoutParams = layoutParams
        // Both branches build a new drawable with the same fill and radius. This way a recycled
        // cell that was once selected does not keep its border.
        val background = if (selectedPosition == holder.position) {
            val gradientDrawable = GradientUtil.createSolidDrawable(Color.parseColor("#F0F0F0"), DimensionConverter.dpToPx(10f))
            gradientDrawable.setStroke(DimensionConverter.dpToPxInt(2), Color.parseColor("#936AE7"))
            gradientDrawable
        } else {
            GradientUtil.createSolidDrawable(Color.parseColor("#F0F0F0"), DimensionConverter.dpToPx(10f))
        }
        flImageContainer.background = background
        holder.setText(R.id.tvFont, item.name)
        val option = ImageRequestFactory.buildImageRequest(item.thumbImg)
        Glide.with(context)
            .load(option)
            .into(ivFontSimple)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every item is redrawn rather than only the old and new positions, so the cost grows with
        // the list size.
        notifyDataSetChanged()
    }
}
