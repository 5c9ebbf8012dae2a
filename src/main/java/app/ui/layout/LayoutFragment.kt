/*
 * Shows two horizontal lists, aspect ratios and layout templates, backed by lists held in the view
 * model that the presenter supplies. Item clicks update the adapters' selection and are passed on
 * to a Callback implemented by the parent fragment or the activity. Loaded layouts are also passed
 * on, and the template list is refreshed. The photo count passed to newInstance becomes
 * viewModel.layoutIndex, which is the index handed to presenter.loadLayoutList. The lazy adapters
 * read viewModel, so nothing may touch them before initViews assigns it.
 */
package app.ui.layout

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.AspectRatioAdapter
import app.editor.adapter.LayoutAdapter
import app.editor.util.RotationHelper
import app.res.ResourceIds
import app.util.DimensionConverter
import app.util.ToastHelper
import base.BaseFragment
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.helper.net.dto.LayoutListDto
import com.evrovex.puzzle.model.editor.AspectRatio
import contract.LayoutView
import presenter.bottom.LayoutPresenter
import puzzle.viewmodel.LayoutViewModel

class LayoutFragment : BaseFragment(), LayoutView {

    private lateinit var viewModel: LayoutViewModel


    /**
     * Lazy, so viewModel.aspectRatios is read only on first use; if that happens before initViews,
     * the lateinit viewModel throws UninitializedPropertyAccessException.
     */
    private val aspectRatioAdapter by lazy {
        AspectRatioAdapter(R.layout.rv_item_wh_ratio, viewModel.aspectRatios)
    }
    /**
     * Built lazily for the same reason as aspectRatioAdapter.
     */
    private val layoutAdapter by lazy {
        LayoutAdapter(R.layout.rv_item_layout_template, viewModel.layouts)
    }


    private val presenter by lazy { LayoutPresenter(this) }
    /**
     * Tries the parent fragment first, then the activity, and is resolved once on first use; if
     * neither implements Callback, every callback call is skipped.
     */
    private val callback by lazy { parentFragment as? Callback ?: activity as? Callback }


    override fun getLayoutId() = R.layout.fragment_layout

    interface Callback {
        fun onLayoutsLoaded(layouts: List<LayoutListDto.LayoutInfoDto>)
        fun onAspectRatioSelected(aspectRatio: AspectRatio)
        fun onLayoutSelected(layoutInfo: LayoutListDto.LayoutInfoDto)
    }
    companion object {
        private const val ARG_PHOTO_COUNT = "arg_photo_count"

        fun getPhotoCountKey(): String = ARG_PHOTO_COUNT

        /**
         * The count is stored in arguments, where initViews reads it back under the same key.
         */
        fun newInstance(photoCount: Int): LayoutFragment {
            return LayoutFragment().apply {
                arguments = Bundle().apply {
                    putInt(getPhotoCountKey(), photoCount)
                }
            }
        }
    }

    override fun showToast(message: String) = ToastHelper.showToast(message)

    @SuppressLint("NotifyDataSetChanged")
    override fun afterInit() {
        super.afterInit()
        // Passing this fragment as owner limits updates to its lifecycle.
        viewModel.layoutsLiveData.observe(this, ::onLayoutListChanged)

        aspectRatioAdapter.setOnItemClickListener { _, _, position -> onAspectRatioClick(position) }
        layoutAdapter.setOnItemClickListener { _, _, position -> onLayoutTemplateClick(position) }
        presenter.loadLayoutList(viewModel.layoutIndex)
    }

    override fun initViews() {
        presenter.setView(this)
        viewModel = presenter.viewModel
        // Without arguments, layoutIndex keeps its current value; a bundle without the key yields
        // 0.
        arguments?.let { viewModel.layoutIndex = it.getInt(ARG_PHOTO_COUNT) }
    }

    override fun setupListeners() {
        super.setupListeners()
        setupAspectRatioList()
        setupLayoutList()
    }

    private fun onLayoutListChanged(list: List<LayoutListDto.LayoutInfoDto>) {
        callback?.onLayoutsLoaded(list)
        layoutAdapter.notifyDataSetChanged()
    }

    private fun onAspectRatioClick(position: Int) {
        // Clicks are dropped whenever RotationHelper.isClickAllowed returns false.
        if (!RotationHelper.isClickAllowed()) return

        aspectRatioAdapter.setSelectedPosition(position)
        // position indexes the same viewModel.aspectRatios list the adapter was built from.
        callback?.onAspectRatioSelected(viewModel.aspectRatios[position])
    }

    private fun onLayoutTemplateClick(position: Int) {
        if (!RotationHelper.isClickAllowed()) return

        // Resets isSelected on each item of every layout's layoutList before the new position is
        // marked.
        clearLayoutSelection(viewModel.layouts)
        layoutAdapter.setSelectedPosition(position)
        callback?.onLayoutSelected(viewModel.layouts[position])
    }

    private fun setupAspectRatioList() {
        requireView().findViewById<RecyclerView>(ResourceIds.rvAspectRatio).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Places 17 dp between items and 17 dp at the left and right ends, with no vertical
            // spacing.
            val config = Spacing(
                horizontal = DimensionConverter.dpToPxInt(17),
                edges = Rect(DimensionConverter.dpToPxInt(17), 0, DimensionConverter.dpToPxInt(17), 0)
            )
            addItemDecoration(SpacingItemDecoration(config))
            adapter = aspectRatioAdapter
            // The first aspect ratio starts highlighted, though no callback is sent for it.
            aspectRatioAdapter.setSelectedPosition(0)
        }
    }

    private fun setupLayoutList() {
        requireView().findViewById<RecyclerView>(ResourceIds.rvLayout).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Places 12 dp between templates and 10 dp at each horizontal end.
            val config = Spacing(
                horizontal = DimensionConverter.dpToPxInt(12),
                edges = Rect(DimensionConverter.dpToPxInt(10), 0, DimensionConverter.dpToPxInt(10), 0)
            )
            addItemDecoration(SpacingItemDecoration(config))
            adapter = layoutAdapter
            // The first template starts highlighted without a callback, as in the aspect ratio
            // list.
            layoutAdapter.setSelectedPosition(0)
        }
    }

    private fun clearLayoutSelection(list: List<LayoutListDto.LayoutInfoDto>) {
        list.forEach { layoutInfo ->
            layoutInfo.layoutList.forEach { it.isSelected = false }
        }
    }

}
