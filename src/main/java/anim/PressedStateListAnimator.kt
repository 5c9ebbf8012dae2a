package anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.view.View

/**
 * Shrinks a view a little while it is pressed and restores it on release, as touch feedback for the camera's
 * buttons.
 */
class PressedStateListAnimator(view: View) : StateListAnimator() {
    init {
        addState(intArrayOf(android.R.attr.state_pressed), scaleTo(view, 0.9f))
        // The empty state set matches every state, so it must stay after the pressed entry,
        // because StateListAnimator uses the first set that matches.
        addState(intArrayOf(), scaleTo(view, 1f))
    }

    private fun scaleTo(view: View, scale: Float) = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
        )
        duration = 100
    }
}
