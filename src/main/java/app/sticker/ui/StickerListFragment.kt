/*
 * Shows the stickers of one brand in a five-column grid and downloads a sticker when it is tapped.
 * The brand id and colour-changing flag come from arguments, which onCreate copies into
 * StickerViewModel. StickerListPresenter fills the sticker list, and a LiveData observer refreshes
 * the adapter, which shares that list. When a download finishes, the sticker is handed to the
 * enclosing StickerFragment, which may be the parent or the grandparent. A loading dialog can be
 * shown and dismissed around that work.
 */
package app.sticker.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import app.editor.adapter.StickerAdapter
import app.editor.util.DialogHelper
import app.editor.util.RotationHelper
import app.res.ResourceIds
import app.sticker.presenter.StickerListPresenter
import app.sticker.view.StickerListView
import app.util.DimensionConverter
import app.util.ToastHelper
import app.editor.viewmodel.StickerViewModel
import app.widget.StatusView
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Sticker

class StickerListFragment : BaseFragment(), StickerListView {

    /**
     * Maps a view id to its View and is cleared in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var viewModel: StickerViewModel
    private lateinit var statusView: StatusView

    /**
     * Holds the dialog most recently opened by showDialog so that dismissDialog can close it.
     */
    private var loadingDialog: Dialog? = null

    private val presenter by lazy { StickerListPresenter(this) }
    /**
     * Built from viewModel's sticker list, so it must not be first used before onCreate has set
     * viewModel.
     */
    private val adapter by lazy {
        StickerAdapter(
            R.layout.rv_item_sticker,
            viewModel.getStickers()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * Both values are stored in the arguments and read back by readArguments.
         */
        fun newInstance(brandId: String, isColorChangingSticker: Boolean): StickerListFragment {
            val fragment = StickerListFragment()
            val args = Bundle()
            args.putString(ARG_BRAND_ID, brandId)
            args.putBoolean(ARG_IS_COLOR_CHANGING_STICKER, isColorChangingSticker)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_BRAND_ID = "arg_brand_id"
        private const val ARG_IS_COLOR_CHANGING_STICKER = "arg_is_color_changing_sticker"
    }

    override fun onError(e: Exception) {
        statusView.showError()
    }

    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun hideLoading() {
        statusView.showContent()
    }

    override fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * The StickerFragment is searched for one and two levels up. Only the grandparent path sets
     * disColor to 1 before handing the sticker on. If neither level is a StickerFragment, nothing
     * happens.
     */
    override fun onStickerDownloaded(sticker: Sticker) {
        val parentFragment = parentFragment
        if (parentFragment is StickerFragment) {
            parentFragment.showSticker(sticker)
        } else if (this.parentFragment?.parentFragment is StickerFragment) {
            sticker.disColor = 1
            (this.parentFragment?.parentFragment as StickerFragment).showSticker(sticker)
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_sticker_list

    /**
     * The brand id goes to setKeyword. A missing id becomes "", and a missing flag reads false.
     */
    override fun readArguments() {
        arguments?.let {
            viewModel.setKeyword(it.getString(ARG_BRAND_ID) ?: "")
            viewModel.setColorChangingSticker(
                it.getBoolean(ARG_IS_COLOR_CHANGING_STICKER)
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        super.setupListeners()
        statusView.onReloadListener = {
            presenter.loadStickerList(viewModel.getPage())
        }
        // The adapter shares the view model's list, so a full refresh is enough to show new data.
        viewModel.getStickersLiveData().observe(this) {
            adapter.notifyDataSetChanged()
        }
        // Ignored while RotationHelper disallows clicks. The position indexes the same list the
        // adapter shows.
        adapter.setOnItemClickListener { _, _, position ->
            if (!RotationHelper.isClickAllowed()) {
                return@setOnItemClickListener
            }
            presenter.downloadSticker(viewModel.getStickers()[position])
        }
        // The presenter queries the brand id read from arguments.
        presenter.loadStickerList(viewModel.getPage())
    }

    /**
     * readArguments writes into viewModel, so it must follow the assignment above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.setView(this)
        viewModel = presenter.getViewModel()
        readArguments()
    }

    override fun initViews() {
        initStatusView()
        initRecycler()
    }

    // Looks a view up in the fragment's root once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        // Returns null when there is no view or no match. Null is not cached, so a later call
        // tries again.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    /**
     * Keeps the dialog reference so that dismissDialog can close this same dialog.
     */
    override fun showDialog(message: String) {
        loadingDialog = DialogHelper.showLoadingDialog(requireContext(), message)
    }

    /**
     * Five columns with 9dp spacing, and 12dp edges on the left, right and bottom, with no top
     * edge.
     */
    fun initRecycler() {
        (findCachedViewById(ResourceIds.stickerList) as RecyclerView).layoutManager = GridLayoutManager(context, 5)
        (findCachedViewById(ResourceIds.stickerList) as RecyclerView).addItemDecoration(
            SpacingItemDecoration(
                Spacing(
                    DimensionConverter.dpToPxInt(9),
                    DimensionConverter.dpToPxInt(9),
                    Rect(
                        DimensionConverter.dpToPxInt(12),
                        0,
                        DimensionConverter.dpToPxInt(12),
                        DimensionConverter.dpToPxInt(12)
                    )
                )
            )
        )
        (findCachedViewById(ResourceIds.stickerList) as RecyclerView).adapter = adapter
        // The adapter shows this layout in place of items while the list is empty.
        showEmptyView(
            adapter,
            layoutRes = R.layout.rv_empty_layout
        )
    }

    private fun initStatusView() {
        // statusView wraps the view with id rvSticker for its loading, error and empty states.
        statusView = StatusView.wrapFragmentContent(this, R.id.rvSticker)
    }

    fun showEmptyView(adapter: BaseQuickAdapter<*, *>, layoutRes: Int) {
        adapter.setEmptyView(layoutRes)
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }
}
