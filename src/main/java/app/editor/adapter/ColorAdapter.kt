/*
 * Draws a list of ColorModel entries as square color swatches sized to fit eight per row. Position
 * 0 always shows a fixed three-color gradient circle, and every other position shows its own color
 * as a circle with a darker border. selectedPosition marks one row. setSelectedPosition refreshes
 * the old and new rows, so convert redraws them, and the selected row shows a check image tinted
 * with its color instead of a filled background.
 */
package app.editor.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.ColorModel
import app.editor.util.ColorUtil
import app.editor.util.GradientUtil
import me.jessyan.autosize.utils.ScreenUtils
import app.util.DimensionConverter

class ColorAdapter(layoutResId: Int, data: MutableList<ColorModel>) :
    BaseQuickAdapter<ColorModel, BaseViewHolder>(layoutResId, data) {

    @JvmField
    var selectedPosition = -1

    // Eight cells per row: screen width minus the side margins and the seven gaps between cells.
    fun getCellSize(): Int {
        val totalWidth = ScreenUtils.getScreenSize(context)[0]
        val horizontalDp = 40
        val paddingDp = 18
        // For example, with a screen width of 1080 px and dp conversions of 120 px and 54 px,
        // (1080 - 120 - 378) / 8 = 72 px. Integer division drops any remainder.
        return (totalWidth - DimensionConverter.dpToPxInt(horizontalDp) - 7 * DimensionConverter.dpToPxInt(paddingDp)) / 8
    }

    override fun convert(holder: BaseViewHolder, item: ColorModel) {
        val flColor = holder.getView<FrameLayout>(R.id.flColor)
        val ivColorChecked = holder.getView<ImageView>(R.id.ivColorChecked)

        val cellSize = getCellSize()
        // The cast only works when flColor is the row's root view, because only direct children of
        // a RecyclerView carry RecyclerView.LayoutParams. Any other parent throws
        // ClassCastException.
        val params = flColor.layoutParams as RecyclerView.LayoutParams
        params.width = cellSize
        params.height = cellSize
        flColor.layoutParams = params

        // The first cell is a gradient swatch and is never shown as checked.
        if (holder.position == 0) {
            // A radius of half the cell size turns the square cell into a circle.
            val gradientDrawable = GradientUtil.createGradientDrawable(
                intArrayOf(
                    Color.parseColor("#96A1F2"),
                    Color.parseColor("#82BEF9"),
                    Color.parseColor("#9DE1CE")
                ),
                cellSize / 2f
            )
            gradientDrawable.setStroke(DimensionConverter.dpToPxInt(1), Color.parseColor("#6DA3AD"))
            ivColorChecked.visibility = View.GONE
            flColor.background = gradientDrawable
        } else {
            // A selected row drops its circle background and shows its color only through the
            // tinted check image.
            if (holder.position == selectedPosition) {
                flColor.background = null
                // Color.parseColor throws IllegalArgumentException if item.color is not a
                // parseable color string.
                ivColorChecked.imageTintList = ColorStateList.valueOf(Color.parseColor(item.color))
                ivColorChecked.visibility = View.VISIBLE
            } else {
                val gradientDrawable = GradientUtil.createSolidDrawable(Color.parseColor(item.color), cellSize / 2f)
                // The border color is the item's color passed through ColorUtil.darkenHexColor
                // with 30.
                gradientDrawable.setStroke(DimensionConverter.dpToPxInt(1), ColorUtil.darkenHexColor(item.color, 30))
                ivColorChecked.visibility = View.GONE
                flColor.background = gradientDrawable
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        // The old row is refreshed first so it goes back to its unselected look. This is skipped
        // while nothing is selected. If the new position equals the old one, that row is notified
        // twice.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
        notifyItemChanged(position)
    }
}
