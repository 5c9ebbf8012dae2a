/*
 * Shows three seek bars for outer border, inner border and corner radius, copies each bar's
 * progress into its value label, and forwards every touch start, seek and stop to a host Callback
 * tagged with a BorderType. The host is looked up lazily, parent fragment before activity, and
 * then cached. Each start also waits for layout and sets the three caption labels to the widest
 * caption's width.
 */
package ui.border

import base.BaseFragment
import app.res.ResourceIds
import com.evrovex.puzzle.R
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import android.view.ViewTreeObserver
import android.widget.TextView

class BorderFragment : BaseFragment() {

    companion object {

        fun newInstance() = BorderFragment()

        /**
         * Identifies which bar an event came from; each listener in setupListeners passes one
         * fixed value.
         */
        enum class BorderType {

            OuterBorder,

            InnerBorder,

            Radius
        }
    }

    /**
     * Implemented by the parent fragment or the activity. Start and stop hand over the bar itself,
     * while seeking hands over the live SeekParams.
     */
    interface Callback {

        fun onBorderTrackingStop(seekBar: IndicatorSeekBar, type: BorderType)

        fun onBorderTrackingStart(seekBar: IndicatorSeekBar, type: BorderType)

        fun onBorderSeeking(seekParams: SeekParams, type: BorderType)
    }

    /**
     * Evaluated on the first event and then kept. If no host implements Callback, the kept value
     * is null and the safe calls drop every event.
     */
    private val callbackLazy = lazy {
        when {
            parentFragment != null && parentFragment is Callback -> parentFragment as Callback
            activity != null && activity is Callback -> activity as Callback
            else -> null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each restart adds another layout listener; each one removes
        // itself after one sync.
        setupBorderWidthSync()
    }

    private fun getCallbackInstance() = callbackLazy.value

    override fun getLayoutId(): Int {
        return R.layout.fragment_border
    }

    /**
     * All three listeners follow one pattern: write the current progress into the bar's value
     * label, then notify the Callback with that bar's BorderType. A null bar or null SeekParams
     * skips both steps.
     */
    override fun setupListeners() {
        super.setupListeners()
        requireView().findViewById<IndicatorSeekBar>(ResourceIds.sbOuterBorder).setOnSeekChangeListener(object : OnSeekChangeListener {
            // On touch start the label already shows the value before the thumb moves.
            override fun onStartTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvOuterBorderValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStart(seekBar, BorderType.OuterBorder)
                }
            }

            // Updates the value label and forwards the final progress with the OuterBorder type.
            override fun onStopTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvOuterBorderValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStop(seekBar, BorderType.OuterBorder)
                }
            }

            // The label text here comes from the SeekParams progress rather than the bar, and the
            // seek is forwarded as onBorderSeeking, which carries the SeekParams that set the
            // canvas.
            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.also {
                    requireView().findViewById<TextView>(ResourceIds.tvOuterBorderValue).text = it.progress.toString()
                    getCallbackInstance()?.onBorderSeeking(it, BorderType.OuterBorder)
                }
            }
        })
        // Inner border bar, writing tvInnerBorderValue and reporting InnerBorder.
        requireView().findViewById<IndicatorSeekBar>(ResourceIds.sbInnerBorder).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvInnerBorderValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStart(seekBar, BorderType.InnerBorder)
                }
            }

            override fun onStopTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvInnerBorderValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStop(seekBar, BorderType.InnerBorder)
                }
            }

            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.also {
                    requireView().findViewById<TextView>(ResourceIds.tvInnerBorderValue).text = it.progress.toString()
                    getCallbackInstance()?.onBorderSeeking(it, BorderType.InnerBorder)
                }
            }
        })
        // Corner radius bar, writing tvRadiusValue and reporting Radius.
        requireView().findViewById<IndicatorSeekBar>(ResourceIds.sbRadius).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvRadiusValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStart(seekBar, BorderType.Radius)
                }
            }

            override fun onStopTrackingTouch(it: IndicatorSeekBar?) {
                it?.also { seekBar ->
                    requireView().findViewById<TextView>(ResourceIds.tvRadiusValue).text = seekBar.progress.toString()
                    getCallbackInstance()?.onBorderTrackingStop(seekBar, BorderType.Radius)
                }
            }

            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.also {
                    requireView().findViewById<TextView>(ResourceIds.tvRadiusValue).text = it.progress.toString()
                    getCallbackInstance()?.onBorderSeeking(it, BorderType.Radius)
                }
            }
        })
    }

    /**
     * 布局完成后将三个标签的宽度统一为其中的最大宽度。
     */
    private fun setupBorderWidthSync() {
        // The listener is attached to tvInnerBorder's observer but waits for all three captions.
        requireView().findViewById<TextView>(ResourceIds.tvInnerBorder).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Views report width 0 until they are measured and laid out, so passes before then
                // do nothing and the listener stays registered.
                if (requireView().findViewById<TextView>(ResourceIds.tvInnerBorder).width != 0 && requireView().findViewById<TextView>(ResourceIds.tvOuterBorder).width != 0 && requireView().findViewById<TextView>(ResourceIds.tvRadius).width != 0) {
                    val listOf = listOf(
                        requireView().findViewById<TextView>(ResourceIds.tvInnerBorder),
                        requireView().findViewById<TextView>(ResourceIds.tvOuterBorder),
                        requireView().findViewById<TextView>(ResourceIds.tvRadius),
                    )
                    // For widths of 120, 96 and 140 px, maxLength is 140 and all three captions
                    // become 140 px wide.
                    val maxLength = listOf.maxOf { it.width }
                    listOf.forEach {
                        // Reassigning layoutParams, instead of only changing width, makes the view
                        // request a new layout so the width is applied.
                        it.layoutParams = it.layoutParams.also { params -> params.width = maxLength }
                    }
                    // Removing the listener after one sync stops the resize from rerunning on
                    // every later layout, including the pass this change triggers.
                    requireView().findViewById<TextView>(ResourceIds.tvInnerBorder).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }
}
