/*
 * Shows a four-column grid of flower text items for the tag id in its arguments and passes a
 * chosen flower to a Callback host. attachPresenter must run first, since it sets the lateinit
 * viewModel that setupViewPager and setupListeners read. setupViewPager then builds the status
 * view and grid, and setupListeners registers observers and requests the first page. The
 * FlowerTextListView methods switch the status view, show or dismiss a loading dialog and a toast,
 * and hand a loaded flower to the host.
 */
package app.textedit

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseViewBindingFragment
import app.databinding.FragmentFlowerTextListBinding
import app.editor.adapter.FlowerAdapter
import app.editor.util.DialogHelper
import app.editor.util.RotationHelper
import app.sticker.presenter.FlowerTextListPresenter
import app.sticker.view.FlowerTextListView
import app.editor.viewmodel.FlowerViewModel
import app.util.DimensionConverter
import app.util.ToastHelper
import app.widget.StatusView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.FlowerModel
import com.afollestad.materialdialogs.MaterialDialog

class FlowerTextListFragment : BaseViewBindingFragment<FragmentFlowerTextListBinding>(), FlowerTextListView {

    /**
     * When neither the activity nor the parent fragment implements this, chosen flowers are
     * dropped.
     */
    interface Callback {
        fun onFlowerChosen(flowerModel: FlowerModel)
    }

    /**
     * Unlike TextEditFragment, the activity is checked before the parent fragment.
     */
    private val callback: Callback? by lazy {
        (activity as? Callback) ?: (parentFragment as? Callback)
    }

    companion object {
        private const val ARG_TAG_ID = "arg_tag_id"

        /**
         * The id is kept in the fragment arguments and read back in attachPresenter as the search
         * keyword.
         */
        fun newInstance(id: String): FlowerTextListFragment {
            return FlowerTextListFragment().apply {
                arguments = Bundle().apply { putString(ARG_TAG_ID, id) }
            }
        }
    }

    /**
     * A missing id becomes an empty keyword, while a fragment with no arguments leaves the keyword
     * untouched.
     */
    override fun attachPresenter() {
        super.attachPresenter()
        presenter.setView(this)
        viewModel = presenter.viewModel
        arguments?.let { args ->
            val tagId = args.getString(ARG_TAG_ID) ?: ""
            viewModel.setSearchKeyword(tagId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val viewCache = mutableMapOf<Int, View>()
    private var loadingDialog: MaterialDialog? = null
    lateinit var statusView: StatusView

    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        super.setupListeners()

        // A retry reloads whichever page the view model currently reports.
        statusView.onReloadListener = {
            presenter.loadFlowerTextList(viewModel.getPage())
        }

        // The emitted value is ignored: the adapter reads the list it was given in setupList, so
        // each change just redraws the whole grid.
        viewModel.getFlowersLiveData().observe(this) {
            adapter.notifyDataSetChanged()
        }

        // Taps are dropped while RotationHelper disallows clicks; otherwise the position indexes
        // the view model's current list and the presenter loads that flower.
        adapter.setOnItemClickListener { _, _, position ->
            if (!RotationHelper.isClickAllowed()) return@setOnItemClickListener

            val flower = viewModel.getFlowers()[position]
            presenter.loadFlower(flower)
        }

        // Runs after the observer and click listener are registered, so they handle the results of
        // this load.
        presenter.loadFlowerTextList(viewModel.getPage())
    }

    override fun showEmpty() {
        statusView.showEmpty()
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun hideLoading() {
        statusView.showContent()
    }

    /**
     * The exception is not shown; the error state's reload listener asks for the current page
     * again.
     */
    override fun onError(e: Exception) {
        statusView.showError()
    }

    override fun showDialog(message: String) {
        loadingDialog = DialogHelper.showLoadingDialog(requireContext(), message)
    }

    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    override fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    override fun onFlowerSelected(flowerModel: FlowerModel) {
        callback?.onFlowerChosen(flowerModel)
    }

    private val presenter: FlowerTextListPresenter by lazy {
        FlowerTextListPresenter(this)
    }

    private lateinit var viewModel: FlowerViewModel
    private lateinit var adapter: FlowerAdapter

    override fun inflateBinding(inflater: LayoutInflater): FragmentFlowerTextListBinding {
        return FragmentFlowerTextListBinding.inflate(inflater)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Builds statusView and adapter, both of which setupListeners uses, so it must run before
     * setupListeners.
     */
    override fun setupViewPager() {
        setupStatusView()
        setupList()
    }

    private fun setupStatusView() {
        statusView = StatusView.wrapFragmentContent(this, binding.rvFlowerText.id)
    }

    private fun setupList() {
        adapter = FlowerAdapter(
            R.layout.rv_item_flower_text,
            viewModel.getFlowers()
        )

        binding.rvFlowerText.run {
            // Four columns with 9dp horizontal and vertical gaps between items, 12dp edges on the
            // left, right and bottom, and no top edge.
            layoutManager = GridLayoutManager(this@FlowerTextListFragment.context, 4)
            addItemDecoration(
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
            // The qualifier is needed because inside run a bare adapter means the RecyclerView's
            // own property.
            adapter = this@FlowerTextListFragment.adapter
        }

        adapter.showEmptyLayout(R.layout.rv_empty_layout)
    }

    fun BaseQuickAdapter<*, *>.showEmptyLayout(layoutId: Int) {
        setEmptyView(layoutId)
    }
}
