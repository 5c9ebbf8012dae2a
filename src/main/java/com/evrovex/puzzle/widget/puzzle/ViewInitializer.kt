/*
 * Each call builds a new FloatingActionMenu that starts INVISIBLE, so it keeps its layout space
 * but is not drawn.
 */
package com.evrovex.puzzle.widget.puzzle

import android.content.Context
import android.view.View
import floating.FloatingActionMenu

class ViewInitializer(private val context: Context) : () -> FloatingActionMenu {
    override fun invoke(): FloatingActionMenu {
        return FloatingActionMenu(context).apply {
            visibility = View.INVISIBLE
        }
    }
}
