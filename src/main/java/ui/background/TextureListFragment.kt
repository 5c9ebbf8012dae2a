/*
 * Shows a horizontal one-row list of backgrounds from the view model that TextureListPresenter
 * owns. attachPresenter copies the support-custom flag from the arguments into the view model
 * before setupListeners starts the load, so the list can include the custom entry. Tapping a
 * server background highlights it and asks the presenter to download it, and the presenter later
 * calls showBackground, which is passed to the parent. Tapping the custom entry asks the parent
 * for the custom flow instead. The presenter also drives a StatusView (loading, error, empty,
 * content) and a loading dialog through the TextureListView methods.
 */
package ui.background

import base.BaseFragment
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import app.editor.util.DialogHelper
import app.editor.util.RotationHelper
import app.util.DimensionConverter
import app.util.ToastHelper
import app.res.ResourceIds
import app.editor.adapter.CustomBackgroundAdapter
import presenter.bottom.TextureListPresenter
import puzzle.viewmodel.BackgroundViewModel
import app.widget.StatusView
import contract.TextureListView
import com.afollestad.materialdialogs.MaterialDialog

class TextureListFragment : BaseFragment(), TextureListView {

    companion object {
        /**
         * The argument key for the flag. setSupportCustom also writes this key, so a page that is
         * not yet attached picks up the latest value in attachPresenter.
         */
        private const val KEY_IS_SUPPORT_CUSTOM: String = "KEY_IS_SUPPORT_CUSTOM"
        fun newInstance(isSupportCustom: Boolean): TextureListFragment {
            val fragment = TextureListFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_SUPPORT_CUSTOM, isSupportCustom)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: BackgroundViewModel

    /**
     * Created on first use with this view; attachPresenter also calls setView.
     */
    private val presenter: TextureListPresenter by lazy {
        TextureListPresenter(this)
    }
    /**
     * onTexturesLoaded only calls notifyDataSetChanged. Updates show only if they land in the list
     * passed in here, which is also the list onTextureItemClick indexes.
     */
    private val textureAdapter: CustomBackgroundAdapter by lazy {
        CustomBackgroundAdapter(viewModel.getBackgrounds())
    }

    /** loading layout */
    private lateinit var statusView: StatusView
    /**
     * Null until the first showDialog call, so dismissDialog does nothing before that.
     */
    private var dialog: MaterialDialog? = null
    private val cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_texture_list
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        // Each emission redraws the whole list. The load is started last, after the observer and
        // the click listener are set.
        viewModel.getBackgroundsLiveData()
            .observe(this){ onTexturesLoaded(it) }
        textureAdapter.setOnItemClickListener { adapter, view, position ->
            onTextureItemClick(adapter, view, position)
        }
        presenter.loadBackgroundList()
    }

    override fun attachPresenter() {
        // Must run before setupListeners and the lazy adapter, which both read viewModel; the custom
        // flag is set before loading so the list can include that entry.
        presenter.setView(this)
        viewModel = presenter.viewModel
        // When there are no arguments, the flag defaults to false.
        viewModel.setSupportCustom(
            arguments?.getBoolean(KEY_IS_SUPPORT_CUSTOM, false) ?: false
        )
    }

    override fun initViews() {
        // statusView is lateinit. showLoading, onError, showEmpty and hideLoading all use it, so
        // none of them may run before this line.
        initStatusView()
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

    /**
     * The arguments are always updated. The view model changes and the list reloads only if the
     * view model exists and the flag actually differs, so false then true reloads once, while true
     * then true does nothing.
     */
    fun setSupportCustom(isSupportCustom: Boolean) {
        arguments?.putBoolean(KEY_IS_SUPPORT_CUSTOM, isSupportCustom)
        if (::viewModel.isInitialized && viewModel.isSupportCustom() != isSupportCustom) {
            viewModel.setSupportCustom(isSupportCustom)
            presenter.loadBackgroundList()
        }
    }

    fun clearSelection() {
        // Returning early keeps the lazy adapter, which reads viewModel, from being created on a
        // page that is not attached.
        if(!isAdded) return
        textureAdapter.setSelectedPosition(-1)
    }

    private fun setupRecyclerView() {
        // Change animations are turned off for this list.
        findViewCached<RecyclerView>(ResourceIds.rvTextureList)!!.run {
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        findViewCached<RecyclerView>(ResourceIds.rvTextureList)!!.run {
            // A single row that scrolls horizontally.
            layoutManager =
                GridLayoutManager(
                    this@TextureListFragment.context, 1,
                    GridLayoutManager.HORIZONTAL,
                    false
                )
        }
        findViewCached<RecyclerView>(ResourceIds.rvTextureList)!!.run {
            // Leaves 17 dp between items and 23 dp at the left and right edges.
            addItemDecoration(
                SpacingItemDecoration(
                    Spacing(
                        horizontal = DimensionConverter.dpToPxInt(17),
                        edges = Rect(
                            DimensionConverter.dpToPxInt(23),
                            DimensionConverter.dpToPxInt(0),
                            DimensionConverter.dpToPxInt(23),
                            DimensionConverter.dpToPxInt(0)
                        )
                    )
                )
            )
        }
        findViewCached<RecyclerView>(ResourceIds.rvTextureList)!!.run {
            adapter = textureAdapter
        }
    }

    private fun initStatusView() {
        // Wraps the texture list so the status states can be shown in its place.
        statusView = StatusView.wrapFragmentContent(this, R.id.rvTextureList)
    }

    private fun onTexturesLoaded(textures: List<Background>) {
        textureAdapter.notifyDataSetChanged()
    }

    private fun onTextureItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!RotationHelper.isClickAllowed()) return
        // The position indexes the view model's list directly, the same list the adapter was
        // given.
        val background = viewModel.getBackgrounds()[position]
        // Only a server background changes the highlighted selection; the custom entry leaves it.
        if (background.type == Background.TYPE_BACKGROUND) {
            (adapter as CustomBackgroundAdapter).setSelectedPosition(position)
            // The result comes back through showBackground.
            presenter.downloadBackground(background)
        } else {
            // custom
            val bgFrag = parentFragment as? BackgroundFragment
            // Nothing is highlighted here; only the parent is asked, and only when it is a
            // BackgroundFragment.
            bgFrag?.forwardCustomRequest()
        }
    }

    /**
     * Called back by the presenter after downloadBackground; the parent forwards it only if it is a
     * BackgroundFragment.
     */
    override fun showBackground(background: Background) {
        val bgFrag = parentFragment as? BackgroundFragment
        bgFrag?.forwardBackgroundChanged(background)
    }

    override fun onError(e: Exception) {
        // Any error switches to the error state; the exception itself is not shown or logged here.
        statusView.showError()
    }

    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    override fun showLoading() {
       statusView.showLoading()
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }

    override fun hideLoading() {
        // hideLoading does not just hide the loader; it switches the StatusView to the content
        // state.
        statusView.showContent()
    }

    override fun showDialog(message: String) {
        // Each call replaces the stored dialog, so only the most recent one can be closed by
        // dismissDialog.
        dialog = DialogHelper.showLoadingDialog(requireContext(), message)
    }

    override fun dismissDialog() {
       // The reference is kept after dismissing, so a later call dismisses the same dialog again.
       dialog?.dismiss()
    }
}
