/*
 * Binds flower items into grid cells whose container size comes from the screen width and the
 * grid's span count, then loads each item's thumbnail with Glide from a request built by
 * ImageRequestFactory. The adapter must be attached to a RecyclerView that uses a
 * GridLayoutManager before any row binds, because the resizing reads that layout manager.
 */
package app.editor.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evrovex.puzzle.R
import com.evrovex.puzzle.helper.net.dto.FlowerListDto
import app.editor.util.ViewCaptureHelper
import app.util.DimensionConverter
import app.util.ImageRequestFactory

class FlowerAdapter(layoutResId: Int, items: MutableList<FlowerListDto.Flower>) :
    BaseQuickAdapter<FlowerListDto.Flower, BaseViewHolder>(layoutResId, items) {

    override fun convert(holder: BaseViewHolder, item: FlowerListDto.Flower) {
        val llFlowerTextContainer = holder.getView<LinearLayout>(R.id.llFlowerTextContainer)
        val ivFlower = holder.getView<ImageView>(R.id.ivFlower)
        resizeTextContainer(llFlowerTextContainer)
        Glide.with(context).load(ImageRequestFactory.buildImageRequest(item.thumbImg)).into(ivFlower)
    }

    // Splits the screen width minus side margins and inter-column gaps evenly across the grid's spans.
    fun resizeTextContainer(container: LinearLayout) {
        val screenWidth = ViewCaptureHelper.getScreenSize(context).width
        // This cast throws if the layout manager is missing or is not a GridLayoutManager.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount
        // For example, with a width of 1080 px, 12 dp = 36 px, 8 dp = 24 px and 3 spans, (1080 -
        // 72 - 48) / 3 = 320 px, computed in float.
        val imageSize = (screenWidth - DimensionConverter.dpToPxInt(12) * 2 - (spanCount - 1) * DimensionConverter.dpToPxInt(8)) * 1.0f / spanCount
        val layoutParams = container.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = imageSize.toInt()
        // The height is 72% of the width, so a 320 px width gives 230.4, truncated to 230 px.
        layoutParams.height = (imageSize * 0.72).toInt()
        container.layoutParams = layoutParams
    }
}
