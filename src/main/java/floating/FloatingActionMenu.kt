/*
 * A floating, pill-shaped action bar for an editor. The companion builds ordered lists of Item
 * entries, and setItems turns each one into a MenuItemView placed in a single horizontal row. A
 * tap on an entry reaches onItemClickListener with that Item. showAnchoredTo adds the menu to the
 * editor's parent if needed, then, after a post, places it above or below the target view through
 * its margins and fades it in. hide fades it out and clears those margins, while the animatingIn
 * and hiding flags keep show and hide animations that overlap from undoing each other.
 */
package floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.florent37.viewanimator.ViewAnimator
import app.editor.util.GradientUtil
import app.util.ColorResolver
import app.util.DimensionConverter
import com.evrovex.puzzle.R
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import com.squareup.contour.ContourLayout

class FloatingActionMenu(context: Context) : ContourLayout(context) {

    companion object MenuItemFactory {
        /**
         * List order is the left-to-right order in the bar, and the text-edit entry is only
         * appended, last, when hasTextAction is true, giving six entries instead of five.
         */
        fun createMainActions(context: Context, hasTextAction: Boolean) = mutableListOf<Item>(
                Item(R.drawable.ic_move_top, context.getString(R.string.move_top),
                        ActionType.ACTION_MOVE_TOP.value),
                Item(R.drawable.ic_move_up, context.getString(R.string.move_up),
                        ActionType.ACTION_MOVE_UP.value),
                Item(R.drawable.ic_move_down, context.getString(R.string.move_down),
                        ActionType.ACTION_MOVE_DOWN.value),
                Item(R.drawable.ic_move_bottom, context.getString(R.string.move_bottom),
                        ActionType.ACTION_MOVE_BOTTOM.value),
                Item(R.drawable.ic_copy_floating_action, context.getString(R.string.copy),
                        ActionType.ACTION_COPY.value)
        ).apply {
            if (hasTextAction) add(Item(R.drawable.ic_text_edit, context.getString(R.string.edit),
                    ActionType.ACTION_TEXT_EDIT.value))
        }

        /**
         * The filter entry is inserted at index 0 so it appears leftmost: isFreeElement false
         * gives filter, replace, rotation, flip, and true gives only the last three.
         */
        fun createImageActions(context: Context, isFreeElement: Boolean) = mutableListOf<Item>(
                Item(R.drawable.ic_floating_replace, context.getString(R.string.replace),
                        ActionType.ACTION_REPLACE.value),
                Item(R.drawable.ic_floating_rotation, context.getString(R.string.rotation),
                        ActionType.ACTION_ROTATION.value),
                Item(R.drawable.ic_floating_flip, context.getString(R.string.flip),
                        ActionType.ACTION_FLIP.value)
        ).apply {
            if (!isFreeElement)
                add(0,Item(R.drawable.ic_filter_light, context.getString(R.string.photo_filter),
                        ActionType.ACTION_FILTER.value))
        }

        fun createImageActionsAlt(context: Context, isFreeElement: Boolean) = mutableListOf<Item>(
                Item(R.drawable.ic_floating_replace, context.getString(R.string.replace),
                        ActionType.ACTION_REPLACE.value),
                Item(R.drawable.ic_floating_rotation, context.getString(R.string.rotation),
                        ActionType.ACTION_ROTATION.value),
                Item(R.drawable.ic_floating_flip, context.getString(R.string.flip),
                        ActionType.ACTION_FLIP.value)
        ).apply {
            if (!isFreeElement)
                add(0,Item(R.drawable.ic_filter_light, context.getString(R.string.photo_filter),
                        ActionType.ACTION_FILTER.value))
        }

        fun createImageActionsCompact(context: Context, isFreeElement: Boolean) = mutableListOf<Item>(
                Item(R.drawable.ic_floating_replace, context.getString(R.string.replace),
                        ActionType.ACTION_REPLACE.value),
                Item(R.drawable.ic_floating_rotation, context.getString(R.string.rotation),
                        ActionType.ACTION_ROTATION.value),
                Item(R.drawable.ic_floating_flip, context.getString(R.string.flip),
                        ActionType.ACTION_FLIP.value)
        ).apply {
            if (!isFreeElement)
                add(0,Item(R.drawable.ic_filter_light, context.getString(R.string.photo_filter),
                        ActionType.ACTION_FILTER.value))
        }
    }

    /**
     * True from the start of a fade-in until it stops; showAnchoredTo returns early while it is
     * set, and onHideEnd reads it to keep a newly shown menu visible.
     */
    private var animatingIn: Boolean = false
    /**
     * True from the start of a fade-out until it ends, so hide ignores repeated calls during that
     * time.
     */
    private var hiding: Boolean = false
    /**
     * items and itemViews are filled together in setItems and share indexes, which updateItem
     * relies on.
     */
    private val items = mutableListOf<Item>()
    private val itemViews = mutableListOf<MenuItemView>()
    var onItemClickListener:((menuItem:Item)->Unit)? = null

    init {
        contourWidthWrapContent()
        contourHeightWrapContent()
        setPadding(DimensionConverter.dpToPxInt(16),DimensionConverter.dpToPxInt(7),DimensionConverter.dpToPxInt(16),DimensionConverter.dpToPxInt(7))
    }

    @SuppressLint("ViewConstructor")
    class MenuItemView(context: Context, val item: Item) : ContourLayout(context) {
        val imageView by lazy {
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(item.icon)
            }
        }
        val textView by lazy {
            TextView(context).apply {
                text = item.title
                textSize = 11f
                setTextColor(Color.WHITE)
                includeFontPadding = false
            }
        }

        init {
            contourWidthWrapContent()
            contourHeightWrapContent()
            setPadding(DimensionConverter.dpToPxInt(6), 0, DimensionConverter.dpToPxInt(6), 0)

            imageView.layoutBy(
                    leftTo {
                        // Example: with a title 40dp wide, the 22dp icon starts at the title's
                        // centre minus 11dp; if the icon is the wider one, it starts at the
                        // parent's left edge instead.
                        if (imageView.width() < textView.width()) textView.centerX() - imageView.width() / 2 else parent.left()
                    }.widthOf { 22.xdip },
                    topTo { parent.top() }.heightOf { 22.ydip }
            )
            textView.layoutBy(
                    leftTo {
                        if (textView.width() < imageView.width()) imageView.centerX() - textView.width() / 2 else parent.left()
                    },
                    topTo {
                        imageView.bottom() + 3.ydip
                    }
            )
        }
    }

    /**
     * action holds an ActionType value, and updateItem matches entries by it.
     */
    data class Item(val icon: Int, val title: String, val action: Int)

    enum class ActionType(val value: Int) {
        ACTION_MOVE_TOP(1),
        ACTION_MOVE_UP(2),
        ACTION_MOVE_DOWN(3),
        ACTION_MOVE_BOTTOM(4),
        ACTION_COPY(5),
        ACTION_REPLACE(6),
        ACTION_ROTATION(7),
        ACTION_FLIP(8),
        ACTION_FILTER(9),
        ACTION_LOCK_OR_UNLOCK(10),
        ACTION_TEXT_EDIT(11);
    }

    /**
     * Visibility is set at the start of the fade-in because onHideEnd leaves the menu INVISIBLE.
     */
    private fun onShowStart(menu: FloatingActionMenu) {
        menu.animatingIn = true
        menu.visibility = View.VISIBLE
    }

    private fun onShowEnd(menu: FloatingActionMenu) {
        menu.animatingIn = false
    }

    private fun onHideStart(menu: FloatingActionMenu) {
        menu.hiding = true
    }

    private fun onHideEnd(menu: FloatingActionMenu) {
        // A show that started during the fade-out keeps the menu where and as it shows it.
        if (menu.animatingIn) {
            menu.hiding = false
            return
        }
        menu.visibility = View.INVISIBLE
        // The cast requires FrameLayout.LayoutParams, which showAnchoredTo supplies when it adds
        // the menu; zeroing the margins clears the last anchored position.
        val params = menu.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        menu.layoutParams = params
        menu.hiding = false
    }

    private fun onItemClicked(menu: FloatingActionMenu, itemView: MenuItemView, view: View) {
        menu.onItemClickListener?.invoke(itemView.item)
    }

    /**
     * Only the first entry with this action is changed, and nothing happens if none matches; the
     * view changes but the stored Item keeps its old icon and title.
     */
    fun updateItem(action: Int, icon: Int, title: String) {
        val index = items.indexOfFirst { it.action == action }
        if (index != -1) {
            itemViews[index].apply {
                imageView.setImageResource(icon)
                textView.text = title
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A corner radius of half the height gives fully rounded ends, e.g. height 50px gives
        // radius 25px, so it is rebuilt on every size change.
        background = GradientUtil.createSolidDrawable(ColorResolver.getColor(context, R.color.floatingActionBarBg), h / 2f)
    }

    /**
     * Replaces every previous entry and view; layoutBy is what attaches each new MenuItemView to
     * this layout after removeAllViews.
     */
    fun setItems(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)

        removeAllViews()
        itemViews.clear()
        items.forEach {
            itemViews.add(MenuItemView(context, it).apply {
                setOnClickListener { onItemClicked(this@FloatingActionMenu, this, it) }
            })
        }

        itemViews.forEachIndexed { i, itemView ->
            itemView.layoutBy(
                    leftTo {
                        // Example: with item widths 40dp and 30dp, the second starts 10dp right of
                        // the first's right edge.
                        if (i == 0) parent.left() else itemViews[i - 1].right() + 10.xdip
                    },
                    topTo { parent.top() }
            )
        }
    }

    fun hide() {
        // Calls while not attached, already hidden or mid-hide are ignored, so the fade-out never
        // restarts.
        if (parent == null) return
        if (visibility == View.INVISIBLE) return
        if (hiding) return

        ViewAnimator.animate(this)
                .onStart { onHideStart(this) }
                .onStop { onHideEnd(this) }
                .alpha(1f, 0f)
                .duration(200)
                .start()
    }

    /**
     * editorView's parent must be a ViewGroup; the menu is shown inside that parent, which holds
     * the editor, so positions below are in that parent's coordinates.
     */
    fun showAnchoredTo(targetView: View, editorView: View) {
        if (animatingIn) return

        val parent = editorView.parent as ViewGroup
        // Negative target coordinates are clamped to 0; for a PuzzleEditorView with a scroll view,
        // the current scrollY is subtracted to get the target's visible top.
        val left = editorView.x + if (targetView.x < 0f) 0f else targetView.x
        val top = editorView.y + if (targetView.y < 0f) {
            0f
        } else if (editorView is PuzzleEditorView && editorView.scrollView != null) {
            targetView.y - editorView.scrollView!!.scrollY
        } else {
            targetView.y
        }

        // Added only once, with wrap-content size, and reused on later calls.
        if (parent.indexOfChild(this) == -1) {
            parent.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        // Runs on a later pass of the message queue so that the menu's width and height, which are
        // read below, come from a measured layout.
        post {
            // Width is taken from the editor's container, height from the scroll view's container if there is one
            val parentWidth = parent.width
            val parentView = if (editorView is PuzzleEditorView && editorView.scrollView != null)
                editorView.scrollView!!.parent as ViewGroup else parent
            val parentHeight = parentView.height

            val anchorX = left + targetView.width / 2f
            val anchorY = top

            val offset = DimensionConverter.dpToPxInt(10)
            val margin = offset.toFloat()
            // Centres the menu on the target's middle and clamps it inside the parent. Example:
            // parentWidth 1000, width 300, anchorX 900 gives 900 - 150 - 50 = 700, ending exactly
            // at 1000.
            val translationX = if (anchorX + width / 2f > parentWidth) {
                anchorX - width / 2f - (anchorX + width / 2f - parentWidth)
            } else if (anchorX - width / 2f < 0) {
                0f
            } else {
                anchorX - width / 2f
            }

            // Prefers placing the menu above the target with the margin as a gap, and otherwise
            // places it below. When it fits neither above nor below, it sits at anchorY + margin
            // and overlaps the target. Example: anchorY 500, height 100, margin 30 gives 370.
            val translationY = if (anchorY + targetView.height + height + margin > parentHeight && anchorY - height - margin < 0) {
                anchorY + margin
            } else {
                if (anchorY - height - margin > 0) anchorY - height - margin
                else anchorY + targetView.height + margin
            }
            // Adds back the scroll offset subtracted from top, so with a scroll view the top
            // margin is the translation plus scrollY.
            val parentOffsetY = if (editorView is PuzzleEditorView && editorView.scrollView != null) {
                editorView.scrollView!!.scrollY
            } else {
                0
            }
            val params = layoutParams as FrameLayout.LayoutParams
            params.marginStart = translationX.toInt()
            params.topMargin = (translationY + parentOffsetY).toInt()
            layoutParams = params
            // A 200ms fade-in; onShowStart makes the menu visible and sets animatingIn, and
            // onShowEnd clears it.
            ViewAnimator.animate(this)
                    .onStart { onShowStart(this) }
                    .onStop { onShowEnd(this) }
                    .alpha(0f, 1f)
                    .duration(200)
                    .start()
        }
    }
}
