/*
 * Shows a panel of filters in a horizontal list grouped under tag tabs. It reports filter choices,
 * resets, dismiss and confirm taps, and intensity-bar events to a Callback found on the parent
 * fragment or the activity. Factory puts options into the arguments Bundle, and onViewCreated
 * copies them into a new FilterViewModel. initViews sets up the tabs, the list and the bar, and
 * initData loads tags and their filters from ResRepository into the ViewModel, whose LiveData
 * observers rebuild the tabs and refresh the list. Tapping a tab scrolls the list to that tag's
 * section, and a scroll not started from a tab moves the tab to match once it stops; the shared
 * userScrolling flag keeps these two directions apart.
 */
package editor.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.editor.adapter.FilterAdapter
import app.editor.util.DialogHelper
import app.editor.util.RotationHelper
import app.util.ColorResolver
import app.util.DimensionConverter
import app.util.ToastHelper
import app.util.ResourceUtilsKt
import puzzle.viewmodel.FilterViewModel
import base.BaseFragment
import com.angcyo.tablayout.DslTabLayout
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Filter
import com.evrovex.puzzle.model.FilterTag
import com.evrovex.puzzle.widget.ui.PhotoFilterBar
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.SeekParams
import ui.editor.FilterView
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.coroutines.launch
import presenter.bottom.FilterPresenter
import repository.ResRepository
import com.afollestad.materialdialogs.MaterialDialog
import floating.FilterBarListeners

/**
 * 滤镜选择 Fragment
 *
 * 该 Fragment 负责显示滤镜选项列表，并处理用户选择滤镜的交互，
 * 同时提供滤镜强度调整功能。
 *
 */
class FilterFragment : BaseFragment(), FilterView {

    /**
     * 回调接口
     */
    interface Callback {
        /**
         * 滤镜选择回调
         * @param filter 选定的滤镜
         */
        fun onFilterSelected(filter: Filter)

        /** 关闭滤镜面板 */
        fun onDismiss()

        /** 确认按钮回调 */
        fun onFilterEngineRequested()

        /** 重置滤镜 */
        fun onFilterCleared()

        /** 由滤镜栏事件触发 */
        fun onSeekStarted()

        /** 由滤镜栏事件触发 */
        fun onSeekStopped()

        /** 由滤镜强度条事件触发 */
        fun onSeekBarChanged(seekBar: IndicatorSeekBar)
    }

    /**
     * These keys are shared by Factory, which writes them, and onViewCreated, which
     * reads them.
     */
    companion object {
        /**
         * Each key is read back in onViewCreated with a getter whose type must match the put call:
         * boolean, String, Int and Float, in the order declared here.
         */
        private const val ARG_SHOW_DISMISS_BUTTON = "ARG_SHOW_DISMISS_BUTTON"
        private const val ARG_DEFAULT_SELECT_FILTER = "ARG_DEFAULT_SELECT_FILTER"
        private const val ARG_FILTER_BAR_VISIBILITY = "ARG_FILTER_BAR_VISIBILITY"
        private const val ARG_FILTER_VALUE = "ARG_FILTER_VALUE"
    }

    /** Presenter（MVP） */
    private val presenter: FilterPresenter by lazy { FilterPresenter(this) }

    /** 滤镜/标签数据仓库 */
    private val repository: ResRepository by lazy { ResRepository() }

    /** 加载对话框 */
    private var dialog: MaterialDialog? = null

    /** 滤镜列表适配器 */
    private val filterAdapter: FilterAdapter by lazy { FilterAdapter(viewModel.filterItems) }

    /** 滤镜列表平滑滚动器 */
    private val smoothScroller by lazy { FilterSmoothScroller(requireContext()) }

    /** 用户回调，优先从父 Fragment 获取，其次从 Activity */
    private val callback: Callback? by lazy {
        (parentFragment as? Callback) ?: (activity as? Callback)
    }

    /** ViewModel */
    private lateinit var viewModel: FilterViewModel

    /** 用户是否正在滚动 RecyclerView */
    var userScrolling: Boolean = false

    /*
    region override
     */

    /**
     * 显示消息提示
     * @param message 提示信息
     */
    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    /**
     * 关闭加载对话框
     */
    override fun dismissDialog() {
        // Does nothing when no dialog has been shown yet.
        dialog?.dismiss()
    }

    /*
    endregion
     */

    // 私有方法

    /**
     * 根据 ViewModel 设置关闭按钮的可见性
     */
    private fun updateDismissButtonVisibility() {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        val dismissButton = requireView().findViewById<FrameLayout>(R.id.flDismiss)
        // 是否显示关闭按钮
        dismissButton.visibility = if (viewModel.showDismissButton) View.VISIBLE else View.GONE
    }

    /**
     * 配置 TabLayout 选中效果和滚动监听
     */
    private fun configTabLayout() {
        val tabLayout = requireView().findViewById<DslTabLayout>(R.id.dslTabLayout)
        tabLayout.configTabLayoutConfig {
            // itemView is a FrameLayout built in buildTabs, so child 0 is the selection ImageView
            // and child 1 is the name TextView; the casts fail if that child order changes.
            onStyleItemView = { itemView, index, select ->
                val layout = itemView as FrameLayout
                val imageSelect = layout.getChildAt(0) as ImageView
                val name = layout.getChildAt(1) as TextView

                if (select) {
                    name.setTextColor(ColorResolver.getColor(ctx, R.color.textSelect))
                    name.paint.isFakeBoldText = true
                    imageSelect.visibility = View.VISIBLE
                } else {
                    name.setTextColor(ColorResolver.getColor(ctx, R.color.textUnSelect))
                    name.paint.isFakeBoldText = false
                    imageSelect.visibility = View.INVISIBLE
                }
            }
            // Only user taps on a tab scroll the list, and fromIndex is passed on as the tab
            // index. The scroll listener calls setCurrentItem with fromUser false, so those calls
            // do not start another scroll.
            onSelectItemView = { _, fromIndex, select, fromUser ->
                if (fromUser && select) {
                    // Tells the scroll listener that the next idle state ends this tab-driven
                    // scroll, so it clears the flag instead of recomputing the tab from the first
                    // visible item.
                    userScrolling = true
                    scrollToSelectedFilter(fromIndex)
                }
                false
            }
        }
    }

    /**
     * 滤镜项点击监听
     */
    private fun onFilterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores the click when RotationHelper.isClickAllowed() is false or the item is already
        // selected, so the same filter is not requested again.
        if (!RotationHelper.isClickAllowed() || filterAdapter.isSelected(position)) return
        val item = viewModel.filterItems[position]
        // itemType 1 marks a tag header; every other item is cast to Filter below.
        if (item.itemType == 1) return // tag 项不响应
        // The highlight moves before the download starts; the filter reaches the host only through
        // applyFilter, the FilterView entry that forwards to onFilterSelected.
        filterAdapter.setSelectedPosition(position)
        presenter.downloadFilter(item as Filter)
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick(view: View) {

        // Does nothing when neither the parent fragment nor the activity implements Callback.
        callback?.onDismiss()
    }

    /**
     * 确认按钮点击
     */
    private fun onConfirmClick(view: View) {

        callback?.onFilterEngineRequested()
    }

    /**
     * 重置按钮点击
     */
    private fun onResetClick(view: View) {
        // -1 selects no position, so the highlight is cleared before the host is told to reset.
        filterAdapter.setSelectedPosition(-1)
        callback?.onFilterCleared()
    }

    /**
     * 滤镜列表变化时刷新适配器，并滚动到默认滤镜
     * @param tags 滤镜项列表
     */
    private fun onFilterItemsChanged(tags: List<MultiItemEntity>) {
        // The adapter was built on viewModel.filterItems, so a full notify is enough to show the
        // new items.
        filterAdapter.notifyDataSetChanged()
        // Posted to the RecyclerView so the default selection and its smooth scroll run after the
        // view has handled the change, not during the notify.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).post { scrollToDefaultFilter() }
    }

    /**
     * 滚动到默认选中的滤镜
     */
    private fun scrollToDefaultFilter() {
        // Runs once: the id is cleared after use, so later list updates do not pull the selection
        // back to the default. A blank id selects nothing.
        if (!viewModel.defaultSelectFilter.isBlank()) {
            selectFilter(viewModel.defaultSelectFilter)
            // 清除默认滤镜ID
            viewModel.defaultSelectFilter = ""
        }
    }

    /**
     * 按标签列表构建顶部 Tab 栏
     *
     * 按 ViewModel 中的标签数量创建相应数量的 Tab 项。
     * 除第一个 Tab 外左间距为 16dp，最后一个 Tab 右间距为 16dp。
     *
     */
    private fun buildTabs(tags: List<FilterTag>) {
        // 清除现有的所有 Tab
        requireView().findViewById<DslTabLayout>(R.id.dslTabLayout).removeAllViews()

        // 使用 ViewModel 获取 tags 数据
        val tagCount = viewModel.tags.size

        // 创建与数据数量相同的 Tab
        for (i in 0 until tagCount) {
            // 使用 TabLayout 布局系统添加 Tab
            val tabLayout = requireView().findViewById<DslTabLayout>(R.id.dslTabLayout)

            // 创建一个容器 FrameLayout 来包装 Tab 内容
            val frameLayout = FrameLayout(ctx)

            // 设置 FrameLayout 的 LayoutParams，包含左右 margin
            val frameLayoutParams = DslTabLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 第一个 Tab 左间距为 0，其余为 16dp；最后一个 Tab 右间距为 16dp，其余为 0
            frameLayoutParams.leftMargin = if (i == 0) 0 else DimensionConverter.dpToPxInt(16)
            // Example with three tags: the left margins are 0, 16 and 16 dp and the right margins
            // are 0, 0 and 16 dp. A single tab gets 0 on the left and 16 dp on the right.
            frameLayoutParams.rightMargin = if (i == tagCount - 1) DimensionConverter.dpToPxInt(16) else 0

            frameLayout.layoutParams = frameLayoutParams

            // 创建 ImageView
            val imageView = ImageView(ctx)
            // Hidden until the style callback in configTabLayout marks this tab as selected.
            imageView.visibility = View.INVISIBLE
            imageView.setImageResource(R.drawable.ic_selected_bg)

            // 设置 ImageView 的 LayoutParams
            val imgParams = FrameLayout.LayoutParams(
                DimensionConverter.dpToPxInt(22),
                DimensionConverter.dpToPxInt(15)
            )
            imgParams.gravity = Gravity.CENTER
            // Added first, so it is child 0 and drawn under the text; configTabLayout reads the
            // children by these indexes.
            frameLayout.addView(imageView, imgParams)

            // 创建 TextView
            val textView = TextView(ctx)
            // Tab i shows the name of viewModel.tags[i]; scrollToSelectedFilter and
            // findFilterTabIndex rely on this index mapping.
            textView.text = tagCount.let { viewModel.tags[i].name }
            textView.gravity = Gravity.CENTER
            textView.textSize = 12f
            val padding = DimensionConverter.dpToPxInt(6)
            textView.setPadding(padding, padding, padding, padding)
            // Starting colour only; the style callback sets the selected and unselected colours.
            textView.setTextColor(Color.parseColor("#989898"))

            // 设置 TextView 的 LayoutParams
            val textParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            textParams.gravity = Gravity.CENTER

            // 将 ImageView 和 TextView 添加到 FrameLayout
            // ImageView 在底层，TextView 在上层
            frameLayout.addView(textView, textParams)

            // 将 FrameLayout 添加到 TabLayout
            tabLayout.addView(frameLayout)
        }
    }

    /*
    region override
     */

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter
    }

    /**
     * 初始化数据
     *
     * 获取滤镜和标签数据并存入 ViewModel
     */
    override fun initData() {
        // 在初始化时获取滤镜和标签列表
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the loading is cancelled when the fragment's
            // lifecycle is destroyed.
            try {
                val filterData = getFilterAndTagList()
                // 将数据设置到 ViewModel 中
                viewModel.updateTags(filterData.first)
                viewModel.updateFilterItems(filterData.second)
            } catch (e: Exception) {
                // A failure in any repository call ends up here; a null message becomes empty text
                // in the formatted error.
                val message = e.message ?: ""
                ToastHelper.showToast(
                    ResourceUtilsKt.getFormattedString(R.string.error_message,message))
            }

        }
    }

    /**
     * 绑定 Fragment 视图后的初始化，用于从 Builder 传递的参数中获取数据
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewModel is lateinit and is read by initViews, setupListeners and initData, so it must
        // be assigned before any of them runs. Each new view gets a fresh instance, filled only
        // from the arguments.
        viewModel = FilterViewModel()
        // 从 Builder 传递的参数中获取数据
        arguments?.let { args ->
            viewModel.showDismissButton = args.getBoolean(ARG_SHOW_DISMISS_BUTTON)
            // Missing keys keep their defaults: false for the dismiss button, an empty id meaning
            // no default selection, and the ViewModel's own values for bar visibility and
            // intensity.
            viewModel.defaultSelectFilter = args.getString(ARG_DEFAULT_SELECT_FILTER) ?: ""
            viewModel.filterBarVisibility = args.getInt(
                ARG_FILTER_BAR_VISIBILITY, viewModel.filterBarVisibility)
            viewModel.filterValue = args.getFloat(ARG_FILTER_VALUE,
                viewModel.filterValue)
        }
        // Called only after the ViewModel holds the argument values.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 设置事件监听器
     *
     * 在这里设置与事件相关的监听器，如：
     * - 按钮点击监听
     * - RecyclerView 滚动监听
     * - 滤镜项点击监听
     *
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setupListeners() {
        // 监听滤镜列表的变化
        viewModel.filterItemsLiveData.observe(this) { tags ->
            onFilterItemsChanged(tags)
        }

        // 监听标签变化，重建 tabLayout
        viewModel.tagsLiveData.observe(this) { tags ->
            buildTabs(tags)
        }

        // 设置适配器点击监听器
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            onFilterItemClick(adapter, view, position)
        }

        // 设置 RecyclerView 监听器，在滚动完成后重新确定选择 Tab
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a scroll that has come to rest matters; while dragging or settling, the tab
                // is left unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (userScrolling) {
                        // This scroll came from a tab tap, which already selected its tab, so the
                        // flag is only reset for the next scroll.
                        userScrolling = false
                    } else {
                        // 在滚动完成后重新确定选择 Tab
                        val currentTabIndex = findFilterTabIndex()
                        // Example: with tags A, B and C and a filter of B as the first visible
                        // item, findFilterTabIndex returns 1 and tab B is selected.
                        requireView().findViewById<DslTabLayout>(R.id.dslTabLayout)
                            .setCurrentItem(currentTabIndex)
                    }
                }
            }
        })

        // 关闭按钮事件
        requireView().findViewById<FrameLayout>(R.id.flDismiss).setOnClickListener { view ->
            onCloseClick(view)
        }

        // 确认按钮事件
        requireView().findViewById<LinearLayout>(R.id.llConfirm).setOnClickListener { view ->
            onConfirmClick(view)
        }

        // 重置按钮事件
        requireView().findViewById<FrameLayout>(R.id.flReset).setOnClickListener { view ->
            onResetClick(view)
        }
        // Both the start and the end of a drag send the seek bar through onSeekBarChanged, so the
        // host receives the intensity both when dragging begins and when it ends.
        requireView().findViewById<PhotoFilterBar>(R.id.photoFilterBar).setEventListener(object :
            PhotoFilterBar.FilterListener {
            override fun onStartSeek(seekBar: IndicatorSeekBar) {
                // 转发给回调
                callback?.onSeekBarChanged(seekBar)
            }

            // The intensity is forwarded on release too, so the value the bar stops at is applied.
            override fun onStopSeek(seekBar: IndicatorSeekBar) {
                callback?.onSeekBarChanged(seekBar)
            }

            // Progress changes go to FilterBarListeners together with this listener, not to the
            // callback.
            override fun onProgressChanged(seekParams: SeekParams) {
                FilterBarListeners.onProgressChanged(this, seekParams)
            }

            // The compare gestures map to onSeekStarted when released (up) and to onSeekStopped
            // when pressed (down).
            override fun onCompareUp() {
                // 转发给回调
                callback?.onSeekStarted()
            }

            override fun onCompareDown() {
                // 转发给回调
                callback?.onSeekStopped()
            }
        })
    }

    /**
     * The presenter already received this view in its constructor; setView binds it again.
     */
    override fun attachPresenter() {
        presenter.setView(this)
    }

    /**
     * Tabs get their style and select callbacks first, then the list gets its adapter; the dismiss
     * button and the filter bar read the ViewModel filled in onViewCreated.
     */
    override fun initViews() {
        // 在初始化视图时配置 TabLayout 滚动监听
        configTabLayout()
        setupRecyclerView()
        updateDismissButtonVisibility()
        refreshFilterBar()
    }

    /**
     * Forwards the filter to the host; does nothing without a Callback.
     */
    override fun applyFilter(filter: Filter) {
        callback?.onFilterSelected(filter)
    }

    /**
     * Only the latest dialog is kept, so dismissDialog closes the most recently shown one.
     */
    override fun showDialog(message: String) {
        dialog = DialogHelper.showLoadingDialog(requireContext(), message)
    }

    /*
    endregion
     */

    /**
     * 配置滤镜 RecyclerView：水平线性布局 + 间距装饰，设置适配器与 LayoutManager。
     */
    private fun setupRecyclerView() {
        // 使用LinearLayoutManager设置横向布局
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            )


        // 设置每个item之间的间距
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpacingItemDecoration(
                Spacing(
                    horizontal = DimensionConverter.dpToPxInt(8),
                    edges = Rect(
                        0,  // left
                        0,  // top
                        DimensionConverter.dpToPxInt(8),  // right
                        0   // bottom
                    ),
                )
            ))

        // Creating the lazy adapter reads viewModel.filterItems, so this must run after
        // onViewCreated has assigned viewModel.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = filterAdapter
    }

    /**
     * 刷新滤镜栏：根据 ViewModel 的可见性与进度重新设置 PhotoFilterBar。
     */
    private fun refreshFilterBar() {
        // Visibility is applied first, then progress; both come from the arguments or the
        // ViewModel defaults.
        setFilterBarVisibility(viewModel.filterBarVisibility)
        setFilterBarProgress(viewModel.filterValue)
    }

    /**
     * 按标签位置滚动到对应标签的第一个滤镜，更新 RecyclerView 与 TabLayout 联动。
     */
    private fun scrollToSelectedFilter(targetPosition: Int) {
        // Tab 0 maps to position 0 because the first tag has no header item; other tabs target
        // their tag's header. Example: tags A and B with two filters each give [a1, a2, B, b1,
        // b2], so tab 1 scrolls to position 2.
        if (targetPosition != 0) {
            val targetItemIndex = viewModel.filterItems.indexOfFirst {
                if (it is FilterTag) it.id == viewModel.tags[targetPosition].id
                else
                    false
            }
            // indexOfFirst yields -1 when no header matches the tag id.
            smoothScroller.targetPosition = targetItemIndex

        } else {
            smoothScroller.targetPosition = 0
        }
        // One shared scroller is reused, so its target is set right before each start.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!.startSmoothScroll(smoothScroller)
    }

    /**
     * 按滤镜 id 选中并滚动到该滤镜项。
     */
    fun selectFilter(filterId: String) {
        // 在数据列表中找到对应filter id的位置
        var selectedPosition = -1
        // The loop does not stop at a match, so with duplicate ids the last match wins; tag
        // headers are skipped by the Filter check.
        for (i in viewModel.filterItems.indices) {
            val item = viewModel.filterItems[i]
            if (item is Filter && item.id == filterId) {
                selectedPosition = i
            }
        }

        // 设置选中位置
        filterAdapter.setSelectedPosition(selectedPosition)

        // 如果找到了位置，则滚动到该位置
        if (selectedPosition >= 0) {
            // With SNAP_TO_START the chosen filter comes to rest at the start edge, as far as the
            // list can scroll.
            smoothScroller.targetPosition = selectedPosition

            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * 设置滤镜强度条（PhotoFilterBar）的进度百分比。
     */
    private fun setFilterBarProgress(progress: Float) {
        requireView().findViewById<PhotoFilterBar>(R.id.photoFilterBar).setProgress(progress)
    }

    /**
     * 设置 PhotoFilterBar 的可见性（View.VISIBLE / INVISIBLE / GONE）。
     */
    private fun setFilterBarVisibility(visibility: Int) {
        requireView().findViewById<PhotoFilterBar>(R.id.photoFilterBar).visibility = visibility
    }

    /** 根据当前滚动到的滤镜获取对应的 Tab 索引（首项可见时返回 0，未找到时返回 -1） */
    private fun findFilterTabIndex(): Int {

        // 如果第一个可见项是列表首项，选择第一个Tab
        val targetTagId = if (
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition() != 0
        ) {
            // The first visible item decides the tab: a header gives its own id and a filter gives
            // its tagId.
            when (
                val item =
                    viewModel.filterItems[
                        (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    ]
            ) {
                is FilterTag -> item.id
                else -> (item as Filter).tagId
            }
        } else {
            // Position 0 is the first tag's first filter, which has no header before it.
            return 0
        }

        // 找到对应的Tab位置
        for (i in viewModel.tags.indices) {
            val tag = viewModel.tags[i]
            if (tag.id == targetTagId) {
                // The returned index equals the tab's index, since buildTabs creates tabs in
                // viewModel.tags order.
                return i
            }
        }
        // 未找到对应Tab时返回 -1
        return -1
    }

    /**
     * 获取滤镜和标签数据
     * @return Pair<List<FilterTag>, List<MultiItemEntity>> 标签列表和滤镜项列表
     */
    private suspend fun getFilterAndTagList(): Pair<List<FilterTag>, List<MultiItemEntity>> {
        // 创建一个新的数据集
        val realData: MutableList<MultiItemEntity> = mutableListOf()

        // 从仓库获取标签列表
        val result = repository.getFilterTagList()

        // Flattening example: tags A, B and C give [A's filters, B, B's filters, C, C's filters].
        // Only the first tag gets no header, and position 0 therefore counts as tab 0 elsewhere.
        for (i in result.indices) {
            val tag = result[i]
            if (i != 0) {
                // 添加标志项
                realData.add(tag)
            }

            // One repository call per tag, made one after another in tag order.
            val t = repository.getFilterList(tag.id)
            realData.addAll(t)
        }
        return Pair(result, realData)
    }

    /**
     * 滤镜列表使用的平滑滚动器。
     */
    class FilterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Aligns the target item with the start edge rather than the nearest edge.
         */
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Builder for a FilterFragment: each setter writes into one Bundle and returns the same
     * Factory, so calls can be chained.
     */
    class Factory {
        private val args = Bundle()

        /**
         * 设置默认选中的滤镜
         * @param filterId 滤镜ID
         * @return Factory
         */
        fun setFilterId(filterId: String): Factory {
            // Read in onViewCreated as defaultSelectFilter and selected once, after the first item
            // list arrives.
            args.putString(ARG_DEFAULT_SELECT_FILTER, filterId)
            return this
        }

        /**
         * 设置滤镜栏可见性
         * @param visibility 可见性
         * @return Factory
         */
        fun setTitleVisibility(visibility: Int): Factory {
            // Stored under the filter bar key, read into filterBarVisibility, and applied to
            // PhotoFilterBar by refreshFilterBar.
            args.putInt(ARG_FILTER_BAR_VISIBILITY, visibility)
            return this
        }

        /**
         * 设置显示关闭按钮
         * @return Factory
         */
        fun withDismissButton(): Factory {
            // Only true is ever written here; without this call getBoolean yields false and the
            // button is GONE.
            args.putBoolean(ARG_SHOW_DISMISS_BUTTON, true)
            return this
        }

        /**
         * 构建 FilterFragment 实例
         * @return FilterFragment
         */
        fun build(): FilterFragment {
            return FilterFragment().apply {
                // This Bundle becomes the fragment's arguments, which onViewCreated reads back.
                arguments = args
            }
        }
    }
}
