/*
 * A card view acting as a hideable bottom sheet inside a CoordinatorLayout. It sets up its
 * BottomSheetBehaviorFix at construction and attaches it to its own layout params when attached to
 * a window. Content comes from showFragment, which places a fragment in this view and remembers it
 * for getFragment.
 */
package com.evrovex.puzzle.widget.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehaviorFix
import com.google.android.material.card.MaterialCardView

class BottomSheetLayout : MaterialCardView {
    val sheetBehavior = BottomSheetBehaviorFix<FrameLayout>()
    var _fragment: Fragment? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initBehavior()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> getFragment(): T? {
        _fragment?.also {
            if (it is T) {
                return it as T
            }
        }

        return null;
    }

    fun collapse() {
        // Hides the sheet fully instead of using the collapsed state, which initBehavior's
        // setHideable(true) permits.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    fun expand() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachBehavior()
    }

    fun attachBehavior() {
        // Requires the parent to be a CoordinatorLayout, or this cast throws. Reassigning
        // layoutParams makes the new behavior take effect.
        val params = layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = sheetBehavior
        layoutParams = params
    }

    private fun initBehavior() {
        sheetBehavior.setDraggable(false)
        sheetBehavior.setHideable(true)
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Replaces whatever is in this view's id, so the view needs an id. commit() runs
     * asynchronously.
     */
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        _fragment  = fragment
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(id, fragment)
        transaction.commit()
    }
}
