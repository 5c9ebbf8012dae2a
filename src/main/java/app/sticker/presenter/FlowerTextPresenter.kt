/*
 * Fetches flower text tags from ResRepository in the fragment's lifecycleScope and hands them to
 * TagPickerViewModel, while the TagListener view hears only about failures, as a toast.
 */
package app.sticker.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ui.base.BasePresenter
import com.evrovex.puzzle.R
import kotlinx.coroutines.launch
import repository.ResRepository
import app.sticker.view.TagListener
import app.editor.viewmodel.TagPickerViewModel
import java.util.concurrent.CancellationException

/**
 * Loads the flower text tags into TagPickerViewModel, which is scoped to the fragment and so survives
 * configuration changes.
 */
class FlowerTextPresenter(private val fragment: Fragment) : BasePresenter<TagListener>() {

    private val repository: ResRepository by lazy {
        ResRepository()
    }

    val viewModel: TagPickerViewModel by lazy {
        ViewModelProvider(fragment).get(TagPickerViewModel::class.java)
    }

    /**
     * Each call starts a new coroutine. Cancellation from the fragment lifecycle is swallowed
     * without a toast, and any other exception leaves the view model's tags unchanged.
     */
    fun loadTags() {
        fragment.lifecycleScope.launch {
            try {
                //获取花字tag标签
                val tags = repository.getFlowerTagList()
                viewModel.updateTags(tags)
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    getView()?.showToast(fragment.getString(R.string.flower_text_tag_load_failed))
                }
            }
        }
    }
}
