/*
 * Orders items by ascending zIndex; each item must be a WidgetBaseModel or the cast fails.
 */
package com.evrovex.puzzle.widget.puzzle

import com.evrovex.puzzle.model.editor.base.WidgetBaseModel

class ZIndexComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as WidgetBaseModel).zIndex, (p1 as WidgetBaseModel).zIndex)
    }
}
