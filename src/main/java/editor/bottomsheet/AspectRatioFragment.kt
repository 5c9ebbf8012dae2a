/*
 * Shows four aspect-ratio buttons and keeps exactly one of them marked as selected, storing each
 * button's state as a Boolean in its view tag. A tap sets the tags and reads the tapped button's
 * label text. It passes that text to a callback found on the parent fragment or the activity, then
 * restyles every button from its tag. setupListeners only attaches listeners to buttons that
 * addRatioViews has already collected, so initViews must run before it, or no button responds.
 */
package editor.bottomsheet

import base.BaseFragment
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evrovex.puzzle.R
import app.editor.util.GradientUtil
import app.res.ResourceIds
import app.util.DimensionConverter

/**
 * 纵横比选择Fragment
 */
class AspectRatioFragment : BaseFragment(), View.OnClickListener {
    
    // 回调接口
    interface AspectRatioCallback {
        /**
         * Receives the label text of the tapped button exactly as displayed, not a parsed ratio.
         */
        fun onRatioSelected(ratio: String)
    }
    
    /**
     * Resolved once, on first use, and the parent fragment wins over the activity; when neither
     * implements the interface it stays null and selections are not reported.
     */
    private val callback: AspectRatioCallback? by lazy {
        if (parentFragment != null && parentFragment is AspectRatioCallback) {
            parentFragment as AspectRatioCallback
        } else if (activity != null && activity is AspectRatioCallback) {
            activity as AspectRatioCallback
        } else null
    }
    
    // 比例按钮列表
    private val ratioViews = mutableListOf<FrameLayout>()
    
    // 颜色常量
    private val selectedColor = Color.parseColor("#FF936AE7")
    /**
     * Each colour is used both for the 2dp border stroke and for the label text; the fill is
     * always transparent.
     */
    private val unselectedColor = Color.parseColor("#FF282828")
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_aspect_ratio
    }
    
    /**
     * The buttons must be collected before updateRatioStates runs, because that method only styles
     * buttons already in ratioViews.
     */
    override fun initViews() {
        addRatioViews()
        updateRatioStates()
    }
    
    override fun setupListeners() {
        // 为所有比例按钮设置点击监听器
        ratioViews.forEach { it.setOnClickListener(this) }
    }
    
    /**
     * 添加比例按钮到列表
     */
    private fun addRatioViews() {
        // The order of the add calls fixes the list order; only the source-ratio button starts
        // with tag true, so it is the initial selection.
        val sourceRatio = requireView().findViewById<FrameLayout>(ResourceIds.flSourceRatio)
        sourceRatio.tag = true // 默认第一个选中
        ratioViews.add(sourceRatio)
        
        val ratio4x3 = requireView().findViewById<FrameLayout>(ResourceIds.fl43Ratio)
        ratio4x3.tag = false
        ratioViews.add(ratio4x3)
        
        val ratio1x1 = requireView().findViewById<FrameLayout>(ResourceIds.fl11Ratio)
        ratio1x1.tag = false
        ratioViews.add(ratio1x1)
        
        val ratio16x9 = requireView().findViewById<FrameLayout>(ResourceIds.fl169Ratio)
        ratio16x9.tag = false
        ratioViews.add(ratio16x9)
    }
    
    /**
     * 更新所有比例按钮的状态
     */
    private fun updateRatioStates() {
        // Styling is posted to each button's message queue, so it uses whatever tag the button
        // holds when the runnable runs.
        ratioViews.forEach { button ->
            button.post {
                updateButtonStyle(button, this)
            }
        }
    }
    
    /**
     * Tags are set by comparing view ids: tapping the 1:1 button sets the four tags to false,
     * false, true, false, in list order.
     */
    override fun onClick(v: View) {
        // 更新所有按钮的选中状态
        ratioViews.forEach { button ->
            button.tag = (v.id == button.id)
        }
        
        // 获取选中的比例文本
        val ratioContainer = v as ViewGroup
        // Relies on each button layout having the label TextView at child index 1, with the
        // background layer at index 0.
        val textView = ratioContainer.getChildAt(1) as TextView
        val selectedRatio = textView.text.toString()
        
        // 通知回调
        callback?.onRatioSelected(selectedRatio)
        
        // 更新UI
        updateRatioStates()
    }
    
    companion object {
        /**
         * 更新按钮样式
         */
        private fun updateButtonStyle(button: FrameLayout, fragment: AspectRatioFragment) {
            // The cast requires a Boolean tag, which addRatioViews sets on every button in the
            // list.
            val isSelected = button.tag as Boolean
            
            if (isSelected) {
                // 选中状态：紫色边框
                val backgroundLayer = button.getChildAt(0)
                
                // Rounded 6dp corners with a 2dp stroke; the two branches differ only in which
                // colour they apply.
                val selectedDrawable = GradientUtil.createSolidDrawable(
                    fragment.selectedColor,
                    DimensionConverter.dpToPx(6f)
                )
                selectedDrawable.setStroke(
                    DimensionConverter.dpToPxInt(2),
                    fragment.selectedColor
                )
                // Replaces the fill colour passed to createSolidDrawable, so only the coloured
                // outline stays visible.
                selectedDrawable.setColor(Color.TRANSPARENT)
                
                backgroundLayer.background = selectedDrawable
                
                // 更新文字颜色
                val textView = button.getChildAt(1) as TextView
                textView.setTextColor(fragment.selectedColor)
            } else {
                // 未选中状态：灰色边框
                val backgroundLayer = button.getChildAt(0)
                
                // Same drawable recipe as the selected branch, with the grey colour.
                val unselectedDrawable = GradientUtil.createSolidDrawable(
                    fragment.unselectedColor,
                    DimensionConverter.dpToPx(6f)
                )
                unselectedDrawable.setStroke(
                    DimensionConverter.dpToPxInt(2),
                    fragment.unselectedColor
                )
                unselectedDrawable.setColor(Color.TRANSPARENT)
                
                backgroundLayer.background = unselectedDrawable
                
                // 更新文字颜色
                val textView = button.getChildAt(1) as TextView
                textView.setTextColor(fragment.unselectedColor)
            }
        }
    }
    
    // Factory
    class Factory {
        /**
         * Returns an instance with no arguments set.
         */
        fun newInstance(): AspectRatioFragment {
            return AspectRatioFragment()
        }
    }
}
