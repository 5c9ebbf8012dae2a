package app.scroll

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The vertical scroller that holds a stitch taller than the canvas.
 */
class ScrollContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs)
