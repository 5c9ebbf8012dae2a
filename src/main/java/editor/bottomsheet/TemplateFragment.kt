/*
 * Shows a horizontal list of templates and lets the user pick one, with the TemplateViewModel
 * obtained from the presenter as the shared state. onCreate takes the view model and reads the
 * photo count and selection mode from the arguments that Builder packs. Later, setupListeners
 * subscribes to the template LiveData and asks the presenter to load the list. Each list update is
 * diffed against a local snapshot and dispatched to the adapter. A tap moves the single selection
 * flag and asks the presenter to download that template; the presenter's showTemplateDetail result
 * and the Select button are both forwarded to a callback on the parent fragment or the activity.
 */
package editor.bottomsheet

import base.BaseFragment
import template.diff.TemplateDiffCallback
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.adapter.TemplateAdapter
import app.editor.util.DialogHelper
import app.editor.util.RotationHelper
import app.res.ResourceIds
import app.template.upload.TemplatePresenter
import app.util.DimensionConverter
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.evrovex.puzzle.R
import com.evrovex.puzzle.helper.net.dto.TemplateListDto
import com.evrovex.puzzle.model.editor.TemplateModel
import com.chad.library.adapter.base.BaseQuickAdapter
import ui.editor.TemplateView
import com.afollestad.materialdialogs.MaterialDialog
import puzzle.viewmodel.TemplateViewModel

class TemplateFragment : BaseFragment(), TemplateView {
    /**
     * Assigned in onCreate; the adapter's lazy initializer and setupListeners both read it, so
     * they must not run before onCreate.
     */
    private lateinit var  viewModel: TemplateViewModel
    // 适配器使用懒加载，模板数据来自ViewModel
    private val adapterLazy = lazy { TemplateAdapter(R.layout.item_rv_template, viewModel.templates) }
    private val presenterLazy = lazy { TemplatePresenter(this) }
    // 存储模板列表数据
    private val templates = mutableListOf<TemplateListDto.Template>()
    // 加载对话框，用于显示加载状态
    private var dialog: MaterialDialog? = null

    private val presenter by presenterLazy
    /**
     * Holds the Lazy itself, so every use goes through .value, and the first access creates the
     * adapter.
     */
    private var templateAdapter = adapterLazy
    override fun getLayoutId(): Int {
        return R.layout.fragment_template
    }

    override fun setupListeners() {
        // The observer and click listeners are registered before loadTemplateList is requested.
        viewModel.templatesLiveData.observe(this) { templates -> onTemplatesChanged(templates) }
        // 注册适配器的点击事件
        templateAdapter.value.setOnItemClickListener { adapter, view, position ->
            onTemplateClick(adapter, view, position)
        }

        // 注册"选择"按钮的点击事件
        requireView().findViewById<LinearLayout>(ResourceIds.llConfirm).setOnClickListener { view ->
            onSelectClick(view)
        }
        // 加载模板列表，使用当前照片数量
        presenter.loadTemplateList(viewModel.photoCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.setView(this)
        // The fragment and the presenter share this view model, so state set here is visible to
        // the presenter.
        viewModel = presenter.viewModel
        // 从 arguments 中读取参数
        arguments?.let { args ->
            viewModel.photoCount = args.getInt(ARG_PHOTO_COUNT)
            // Without arguments nothing is set here; when the bundle lacks the key, getInt yields
            // 0, and selection stays enabled by default.
            viewModel.disableSelection = args.getBoolean(ARG_DISABLE_SELECTION, false)
        }
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        setupRecyclerView()
    }

    /**
     * 当模板数据发生变化时调用
     * 使用DiffUtil计算差异并更新适配器
     * 
     * @param newList 新的模板列表
     */
    private fun onTemplatesChanged(newList: List<TemplateListDto.Template>) {
        // 计算两个列表之间的差异
        val diffResult = DiffUtil.calculateDiff(TemplateDiffCallback(templates, newList))
        // 将差异应用到适配器
        diffResult.dispatchUpdatesTo(templateAdapter.value)
        // 更新本地模板列表
        templates.clear()
        // The snapshot is replaced only after the diff has been dispatched, so the next update is
        // compared against this list.
        templates.addAll(newList)
    }

    /**
     * 模板项点击事件处理
     * 支持首次选择和切换选择两种操作
     * 
     * @param adapter 适配器实例
     * @param view 被点击的视图
     * @param position 点击项的位置
     */
    private fun onTemplateClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps rejected by RotationHelper are ignored entirely.
        if (!RotationHelper.isClickAllowed()) return

        // 如果禁用选择功能，直接下载模板并返回
        if (viewModel.disableSelection) {
            // In this mode no selection flags change, and each tap starts a download, even on the
            // same item.
            presenter.downloadTemplate(viewModel.templates[position].templateId)
            return
        }

        // 查找当前已选择的模板
        var currentSelectedPosition = -1
        // Finds the first item flagged as selected, or leaves -1 when there is none.
        for (i in viewModel.templates.indices) {
            if (viewModel.templates[i].isSelected) {
                currentSelectedPosition = i
                break
            }
        }
        
        // 如果没有选择任何模板，选择当前点击的项
        if (currentSelectedPosition == -1) {
            // Example: with nothing selected, tapping position 2 flags item 2, refreshes only that
            // row and downloads its template.
            val template = viewModel.templates[position]
            template.isSelected = true
            adapter.notifyItemChanged(position)
            // 下载选中的模板
            presenter.downloadTemplate(template.templateId)
            return
        }
        
        // 如果点击的是已选中项，不做任何操作
        if (currentSelectedPosition == position) {
            // Tapping the already selected item does not download it again.
            return
        }
        
        // 取消原选择并选择新项
        viewModel.templates[currentSelectedPosition].isSelected = false
        // Example: with 1 selected, tapping 3 clears 1, flags 3, downloads 3's template, then
        // refreshes rows 1 and 3.
        viewModel.templates[position].isSelected = true
        // 下载新选择的模板
        presenter.downloadTemplate(viewModel.templates[position].templateId)
        
        // 通知适配器更新这两项的显示状态
        adapter.notifyItemChanged(currentSelectedPosition)
        adapter.notifyItemChanged(position)
    }

    /**
     * "选择"按钮点击事件处理
     * 通知回调接口用户确认了模板选择
     * 
     * @param view 被点击的视图
     */
    private fun onSelectClick(view: View?) {
        // 通知回调接口用户确认了模板选择
        val callback = callback
        // With no callback found, the Select tap has no effect.
        if (callback != null) {
            callback.onTemplateEngineRequested()
        }
    }

    /**
     * 设置RecyclerView
     * 配置布局管理器和间距装饰
     */
    private fun setupRecyclerView() {
        // 设置水平线性布局管理器
        requireView().findViewById<RecyclerView>(ResourceIds.rvTemplates).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // 添加间距装饰
        requireView().findViewById<RecyclerView>(ResourceIds.rvTemplates).addItemDecoration(SpacingItemDecoration(
            Spacing(DimensionConverter.dpToPxInt(16), 0, Rect(0, 0, DimensionConverter.dpToPxInt(16), 0))
        ))
        // 设置适配器
        requireView().findViewById<RecyclerView>(ResourceIds.rvTemplates).adapter = templateAdapter.value
    }

    /**
     * 模板选择回调接口
     * 依次从parentFragment和activity中查找
     */
    private val callback: TemplateCallback? by lazy {
        // 先尝试从parentFragment获取
        if (parentFragment != null && parentFragment is TemplateCallback) {
            // Same lookup as the aspect-ratio fragment: the parent fragment first, then the
            // activity, resolved once.
            parentFragment as TemplateCallback
        }
        // 再尝试从activity获取
        else if (activity != null && activity is TemplateCallback) {
            activity as TemplateCallback
        }
        // 如果都找不到
        else {
            null
        }
    }

    /**
     * onTemplateChosen is fed from showTemplateDetail when the presenter delivers a template;
     * onTemplateEngineRequested is fed from the Select button.
     */
    interface TemplateCallback {
        /**
         * 当用户选择模板时调用
         * @param templateModel 被选择的模板模型
         */
        fun onTemplateChosen(templateModel: TemplateModel?)
        
        /**
         * 当用户确认模板选择时调用
         */
        fun onTemplateEngineRequested()
    }



    /**
     * 当模板被选择时调用
     * 将模板传递给回调接口
     * @param templateModel 选择的模板模型
     */
    override fun showTemplateDetail(templateModel: TemplateModel) {
        // Part of TemplateView, called by the presenter; it is dropped when no callback is found.
        val callback = this.callback
        if (callback != null) {
            // 通知回调接口模板已被选择
            callback.onTemplateChosen(templateModel)
        }
    }

    override fun showDialog(message: String) {
        // Keeps a reference to the most recently shown loading dialog so dismissDialog can close
        // it.
        dialog = DialogHelper.showLoadingDialog(requireContext(), message)
    }

    override fun dismissDialog() {
        if (dialog != null){
            dialog?.dismiss()
        }
    }

    
    // 添加Builder模式构建Fragment配置
    class Builder {
        /**
         * One bundle collects every option and is attached in build, so the setter calls can come
         * in any order before it.
         */
        private val args = Bundle()
        
        /**
         * 禁用模板选择功能
         */
        fun disableSelection(): Builder {
            args.putBoolean(ARG_DISABLE_SELECTION, true) // 设置为禁用选择功能
            return this
        }

        /**
         * 构建Fragment实例
         * @return 配置完成的TemplateFragment实例
         */
        fun build(): TemplateFragment {
            val fragment = TemplateFragment()
            fragment.arguments = args
            return fragment
        }

        fun withPhotoCount(photoCount: Int): Builder {
            // The value is read in onCreate into viewModel.photoCount, which setupListeners passes
            // to loadTemplateList.
            args.putInt(ARG_PHOTO_COUNT, photoCount)
            return this
        }
    }

    companion object {
        /**
         * Bundle中存储是否禁用选择功能的键名
         */
        private const val ARG_DISABLE_SELECTION = "ARG_DISABLE_SELECTION"

        /**
         * Bundle key shared by Builder.withPhotoCount and onCreate.
         */
        private const val ARG_PHOTO_COUNT = "ARG_PHOTO_COUNT"
        
    }
}
