/*
 * Treats a view as editable only when it is a PhotoFrameView.
 */
package com.evrovex.puzzle.widget.puzzle

import android.view.View
import app.stitch.PhotoFrameView

object EditableViewPredicate: (View) -> Boolean {
    override fun invoke(child: View): Boolean {
        return child is PhotoFrameView
    }
}
