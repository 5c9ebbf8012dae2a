// A small stand-in for SpacingItemDecoration (com.grzegorzojdana.spacingitemdecoration), which no
// registry serves: spaces the items of a linear or grid RecyclerView by a Spacing, so that the gaps
// between items and the edges around the list are as given and every column gets the same width.
package com.grzegorzojdana.spacingitemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class SpacingItemDecoration(var spacing: Spacing) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || count == 0) return
        val manager = parent.layoutManager
        var spans = 1
        var spanIndex = 0
        var spanSize = 1
        var group = position
        var lastGroup = count - 1
        if (manager is GridLayoutManager) {
            spans = manager.spanCount
            val lookup = manager.spanSizeLookup
            spanIndex = lookup.getSpanIndex(position, spans)
            spanSize = lookup.getSpanSize(position)
            group = lookup.getSpanGroupIndex(position, spans)
            lastGroup = lookup.getSpanGroupIndex(count - 1, spans)
        }
        val vertical = (manager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        val edges = spacing.edges
        if (vertical) {
            // spans side by side on x, groups one below the other on y
            across(spanIndex, spanSize, spans, edges.left, edges.right, spacing.horizontal) { s, e -> outRect.left = s; outRect.right = e }
            outRect.top = if (group == 0) edges.top else spacing.vertical
            outRect.bottom = if (group == lastGroup) edges.bottom else 0
        } else {
            across(spanIndex, spanSize, spans, edges.top, edges.bottom, spacing.vertical) { s, e -> outRect.top = s; outRect.bottom = e }
            outRect.left = if (group == 0) edges.left else spacing.horizontal
            outRect.right = if (group == lastGroup) edges.right else 0
        }
        outRect.left += spacing.item.left
        outRect.top += spacing.item.top
        outRect.right += spacing.item.right
        outRect.bottom += spacing.item.bottom
    }

    /**
     * Every span takes the same share of both edges and all gaps, so the columns stay equally wide:
     * the first starts at startEdge, the last ends at endEdge and neighbours are gap apart.
     */
    private inline fun across(index: Int, size: Int, spans: Int, startEdge: Int, endEdge: Int, gap: Int, set: (Int, Int) -> Unit) {
        val share = (startEdge + endEdge + (spans - 1) * gap).toFloat() / spans
        val start = { i: Int -> startEdge + i * (gap - share) }
        set(Math.round(start(index)), Math.round(share - start(index + size - 1)))
    }
}
