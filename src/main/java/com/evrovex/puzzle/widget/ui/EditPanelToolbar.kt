/*
 * Inflates a toolbar with back, undo, redo and action buttons and reports every click through one
 * callback. Each button's tag holds an Int code (back 0, undo 1, redo 2, action 3), and onClick
 * forwards the clicked view with that code to onEventListener. setUndoRedoEnabled and
 * setButtonText update the toolbar's state afterwards.
 */
package com.evrovex.puzzle.widget.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evrovex.puzzle.R

class EditPanelToolbar : FrameLayout, View.OnClickListener {

    companion object {}

    override fun onClick(view: View) {
        // Only the four tagged buttons use this listener, so the Int cast holds for them.
        onEventListener?.invoke(view, view.tag as Int)
    }

    var onEventListener: ((view: View, tag: Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){

        viewLayout = LayoutInflater.from(context).inflate(R.layout.widget_edit_panel_toolbar, this, true)

        viewLayout.findViewById<FrameLayout>(R.id.flBack).also {
            backButton = it
            it.tag = 0
        }

        // flRevoke is the undo button and flRestore below it is redo, matching the ivUndo and
        // ivRedo icons.
        viewLayout.findViewById<FrameLayout>(R.id.flRevoke).also {
            undoButton = it
            it.tag = 1
        }

        viewLayout.findViewById<FrameLayout>(R.id.flRestore).also {
            redoButton = it
            it.tag = 2
        }
        undoIcon = viewLayout.findViewById(R.id.ivUndo)
        redoIcon =  viewLayout.findViewById(R.id.ivRedo)

        viewLayout.findViewById<FrameLayout>(R.id.flButton).also {
            actionButton = it
            it.tag = 3
        }

        actionText = viewLayout.findViewById(R.id.tvText)

        backButton.setOnClickListener(this)
        undoButton.setOnClickListener(this)
        redoButton.setOnClickListener(this)
        actionButton.setOnClickListener(this)

    }

    /**
     * These are assigned in the constructor. Being lateinit with no initializer, declaring them
     * below it does not reset them.
     */
    private lateinit var viewLayout: View
    private lateinit var backButton: FrameLayout
    private lateinit var undoButton: FrameLayout
    private lateinit var redoButton: FrameLayout
    private lateinit var undoIcon: ImageView
    private lateinit var redoIcon: ImageView
    private lateinit var actionButton: FrameLayout
    private lateinit var actionText: TextView

    /**
     * Disabling a button blocks its clicks, and swapping to the _disable drawable shows that
     * state. Both are set together for each button.
     */
    fun setUndoRedoEnabled(undo: Boolean, redo: Boolean) {
        if (undo) {
            undoButton.isEnabled = true
            undoIcon.setImageResource(R.drawable.ic_revoke)
        } else {
            undoButton.isEnabled = false
            undoIcon.setImageResource(R.drawable.ic_revoke_disable)
        }

        if (redo) {
            redoButton.isEnabled = true
            redoIcon.setImageResource(R.drawable.ic_restore)
        } else {
            redoButton.isEnabled = false
            redoIcon.setImageResource(R.drawable.ic_restore_disable)
        }
    }

    fun setButtonText(text: String) {
        actionText.text = text
    }
}
