/*
 * Links a color bar to a color panel and passes the panel's colors to a host Callback. Moving the
 * bar changes the panel's color. Only the panel's listener reports colors to the host, so the bar
 * never calls the host directly. The close button tells the host to hide the picker.
 */
package ui.bottomsheet.color

import android.widget.FrameLayout
import base.BaseFragment
import com.evrovex.puzzle.R
import com.evrovex.puzzle.widget.ui.ColorBarView
import com.evrovex.puzzle.widget.ui.ColorPanelView

class ColorPickerFragment : BaseFragment() {

    companion object {
        fun newInstance(): ColorPickerFragment {
            return ColorPickerFragment()
        }
    }

    interface Callback {
        fun onColorApplied(color: Int)
        fun onColorPickerHidden()
    }

    /**
     * The host is resolved once on first use, with the parent fragment preferred over the
     * activity; with neither, the panel's changes and the close tap go nowhere.
     */
    private val callback by lazy {
        if (parentFragment is Callback) {
            parentFragment as Callback
        } else {
            if (activity is Callback) activity as Callback else null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_color_picker
    }

    override fun setupListeners() {
        requireView().findViewById<ColorPanelView>(R.id.panel_view)
            .setOnColorChangedListener(object : ColorPanelView.OnColorChangedListener {
                override fun onColorChanged(color: Int) {
                    callback?.onColorApplied(color)
                }
            })

        requireView().findViewById<ColorBarView>(R.id.color_bar_view)
            .setOnColorChangedListener(object : ColorBarView.OnColorChangedListener {
                override fun onColorChanged(color: Int) {
                    // The panel is looked up again on each bar change rather than kept in a field.
                    requireView().findViewById<ColorPanelView>(R.id.panel_view)
                        .setColor(color, true)
                }
            })

        requireView().findViewById<FrameLayout>(R.id.ff_close).setOnClickListener {
            callback?.onColorPickerHidden()
        }
    }

    /**
     * Needs the view to exist, because requireView throws otherwise; the panel is reset first and
     * then the bar's thumb is redrawn.
     */
    fun resetColors() {
        requireView().findViewById<ColorPanelView>(R.id.panel_view).reset()
        requireView().findViewById<ColorBarView>(R.id.color_bar_view).updateThumbRect()
    }
}
