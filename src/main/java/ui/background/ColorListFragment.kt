/*
 * Shows a horizontal two-row grid of colors taken from the view model that ColorPresenter owns.
 * attachPresenter fetches that view model, initViews sets up the RecyclerView, and setupListeners
 * observes the colors and then asks the presenter to load them. Each emission refreshes the whole
 * grid. A tap highlights the item and passes the ColorModel to the parent BackgroundFragment.
 */
package ui.background

import base.BaseFragment
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.base.EditorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.ColorModel
import app.editor.util.RotationHelper
import app.res.ResourceIds
import app.editor.adapter.ColorAdapter
import presenter.ColorPresenter
import app.util.DimensionConverter
import app.editor.viewmodel.ColorPickerViewModel

class ColorListFragment : BaseFragment(), EditorView {

    companion object {
        fun newInstance(): ColorListFragment {
            return ColorListFragment()
        }
    }

    /**
     * Created on first use with this view; attachPresenter also hands the view over through
     * setView.
     */
    private val presenter: ColorPresenter by lazy {
        ColorPresenter(this)
    }
    /**
     * Assigned in attachPresenter; colorAdapter and setupListeners both read it, so attachPresenter
     * must run first.
     */
    private lateinit var viewModel: ColorPickerViewModel
    /**
     * onColorsLoaded ignores its argument and only calls notifyDataSetChanged. New colors show
     * only if they are in the list handed to the adapter here.
     */
    private val colorAdapter: ColorAdapter by lazy {
        ColorAdapter(R.layout.rv_item_color, viewModel.getColors())
    }

    /**
     * Keyed by view id and cleared in onDestroyView, so stale views from an earlier hierarchy are
     * never returned.
     */
    private val cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_color_list
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        super.setupListeners()
        // The observer and the click listener are registered before loadColors is called at the
        // end of this method.
        viewModel.getColorsLiveData()
            .observe(this){ onColorsLoaded(it) }
        colorAdapter.setOnItemClickListener { adapter, view, position  ->
            onColorItemClick(adapter, view, position)
        }
        presenter.loadColors()
    }

    override fun attachPresenter() {
        super.attachPresenter()
        presenter.setView(this)
        // The adapter and the observer both use this view-model instance.
        viewModel = presenter.viewModel
    }

    override fun initViews() {
        super.initViews()
        setupRecyclerView()
    }

    // 缓存 findViewById 的结果，视图销毁时清空
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T? {
        var field = cachedViews.get(id)
        if (field == null) {
            field = view?.findViewById(id)
            field?.let { cachedViews[id] = it }
        }
        return field as T?
    }

    fun clearSelection() {
        // The parent may call this on a page that is not attached. Returning early avoids creating
        // the lazy adapter, whose construction reads viewModel.
        if(!isAdded) return
        // Passes -1, an index that no item has.
        colorAdapter.setSelectedPosition(-1)
    }

    private fun setupRecyclerView() {
        findViewCached<RecyclerView>(ResourceIds.rvColorList)!!.run {
            // Two rows that scroll horizontally.
            layoutManager = GridLayoutManager(
                this@ColorListFragment.context,
                2,
                GridLayoutManager.HORIZONTAL,
                false
            )
            // Leaves 10 dp between items in both directions and 34 dp at the left and right edges.
            addItemDecoration(
                SpacingItemDecoration(
                    Spacing(
                        DimensionConverter.dpToPxInt(10),
                        DimensionConverter.dpToPxInt(10),
                        Rect(
                            DimensionConverter.dpToPxInt(34),
                            0,
                            DimensionConverter.dpToPxInt(34),
                            DimensionConverter.dpToPxInt(0)
                        ),
                    )
                )
            )
        }
        (findViewCached<RecyclerView>(ResourceIds.rvColorList)!!.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The adapter is attached last, after the layout manager, the decoration and the
        // change-animation setting.
        findViewCached<RecyclerView>(ResourceIds.rvColorList)!!.run {
            adapter = colorAdapter
        }
    }

    private fun onColorsLoaded(colors: List<ColorModel>) {
        colorAdapter.notifyDataSetChanged()
    }

    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A click that RotationHelper rejects is dropped completely, with no change to the
        // selection.
        if (!RotationHelper.isClickAllowed()) return
        colorAdapter.setSelectedPosition(position)
        val backgroundFragment = parentFragment as? BackgroundFragment
        // The selection is updated even when the parent is not a BackgroundFragment; only the
        // forward is skipped.
        backgroundFragment?.forwardColorChanged(colorAdapter.data[position] as ColorModel)
    }
}
