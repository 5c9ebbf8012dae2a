/*
 * Lets the user enter a template width and height, starting from a default size passed through the
 * fragment arguments, and reports a confirmed size to a Callback. newInstance stores the default
 * in the arguments, onViewCreated reads it into size, and initViews fills both inputs from size.
 * The confirm listener parses the inputs, shows a toast for a zero or unparsable dimension, and
 * otherwise updates size and notifies the callback. Views are looked up through a per-id cache
 * that is emptied when the view is destroyed.
 */
package templatesize

import android.os.Bundle
import android.text.Editable
import android.util.Size
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.IdRes
import base.BaseFragment
import app.editor.util.GradientUtil
import app.res.ResourceIds
import app.util.ColorResolver
import app.util.DimensionConverter
import app.util.ToastHelper
import app.util.ResourceUtilsKt
import com.evrovex.puzzle.R

class TemplateSizeFragment : BaseFragment() {

    interface Callback {
        fun onSizeSelected(size: Size)
    }

    // The parent fragment takes precedence over the hosting activity as the callback.
    private val callbackLazy by lazy { (parentFragment as? Callback) ?: (activity as? Callback) }

    /**
     * The lookup runs only on the first call, and its result, null included, is kept from then on.
     */
    fun getCallback(): Callback? = callbackLazy

    companion object {
        fun newInstance(defaultSize: Size) = TemplateSizeFragment().apply {
            arguments = Bundle().apply {
                putInt("arg_width", defaultSize.width)
                putInt("arg_height", defaultSize.height)
            }
        }
    }

    lateinit var size: Size
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Cached views belong to the destroyed hierarchy, so clearing them keeps a recreated view from
     * being served stale references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Only views that were actually found are cached.
    fun findViewCached(@IdRes resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            // While no view exists, view is null, so this returns null and nothing is stored.
            cached = view?.findViewById(resId)
            if (cached != null) {
                viewCache[resId] = cached
            }
        }
        return cached
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId() = R.layout.fragment_template_size

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments, size is never assigned here, and reading it later throws.
        arguments?.apply {
            val width = getInt("arg_width", 0)
            val height = getInt("arg_height", 0)
            this@TemplateSizeFragment.size = Size(width, height)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupListeners() {
        (findViewCached(ResourceIds.confirmButton) as ImageButton).setOnClickListener { v: View ->
            val widthEt: EditText = findViewCached(ResourceIds.widthInput) as EditText
            val heightEt: EditText = findViewCached(ResourceIds.heightInput) as EditText

            // Empty or non-numeric text, for example "12a", becomes 0 and is rejected below.
            val width = widthEt.text.toString().toIntOrNull() ?: 0
            val height = heightEt.text.toString().toIntOrNull() ?: 0
            if (width == 0 || height == 0) {
                ToastHelper.showToast(ResourceUtilsKt.getResourceString(R.string.canvas_width_and_height_are_invalid))
                return@setOnClickListener
            }

            // size changes only after both values pass the check, so a rejected entry keeps the
            // previous size.
            size = Size(width, height)
            getCallback()?.onSizeSelected(size)
        }
    }

    override fun initViews() {
        // The same drawable instance becomes the background of both input layouts.
        val filletRectDrawable = GradientUtil.createSolidDrawable(
            ColorResolver.getColor(requireActivity(), R.color.editBackground), DimensionConverter.dpToPx(2.0f))
        (findViewCached(ResourceIds.widthInputLayout) as LinearLayout).background = filletRectDrawable
        (findViewCached(ResourceIds.heightInputLayout) as LinearLayout).background = filletRectDrawable
        (findViewCached(ResourceIds.widthInput) as EditText).text = Editable.Factory().newEditable(size.width.toString())
        (findViewCached(ResourceIds.heightInput) as EditText).text = Editable.Factory().newEditable(size.height.toString())
    }

}
