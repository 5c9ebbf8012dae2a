package app.coloredit

import base.BaseFragment
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.ColorModel
import ui.bottomsheet.color.BottomSheetColorFragment

/**
 * Hosts the colour grid (BottomSheetColorFragment) as its child; the grid hands each tapped colour
 * here, and it goes on to the parent fragment or activity that implements Callback.
 */
class ColorEditFragment : BaseFragment() {

    interface Callback {
        fun onColorSelected(color: ColorModel)
    }

    /**
     * Looked up once, on first use, and the parent fragment wins over the activity. If neither
     * implements Callback, this is null and picked colours are dropped.
     */
    private val callback: Callback? by lazy {
        (parentFragment as? Callback) ?: (activity as? Callback)
    }

    override fun getLayoutId(): Int = R.layout.fragment_color_edit

    override fun initViews() {
        // After recreation the restored child grid is already in place, and adding it again would
        // stack a second one.
        if (childFragmentManager.findFragmentById(R.id.flColorList) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flColorList, BottomSheetColorFragment.companion.newInstance())
                .commitNow()
        }
    }

    fun onColorSelected(color: ColorModel) {
        callback?.onColorSelected(color)
    }
}
