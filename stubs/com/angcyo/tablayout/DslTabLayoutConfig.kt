// A small stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves: the callbacks a
// DslTabLayout calls when a tab is selected.
package com.angcyo.tablayout

import android.view.View

open class DslTabLayoutConfig {
    /** Styles one tab as selected or not; called for every tab whenever the selection changes. */
    var onStyleItemView: (itemView: View, index: Int, select: Boolean) -> Unit = { _, _, _ -> }

    /** Asked before a tab is selected; returning true keeps the selection as it was. */
    var onSelectItemView: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean =
        { _, _, _, _ -> false }
}
