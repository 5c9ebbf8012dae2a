/*
 * Fetches the text sticker tag list from ResRepository in the fragment's lifecycle scope and
 * passes it to a fragment-scoped view model; failures other than cancellation show a toast.
 */
package app.sticker.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.sticker.view.StickerTagView
import app.editor.viewmodel.StickerTagViewModel
import ui.base.BasePresenter
import com.evrovex.puzzle.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import repository.ResRepository

class StickerTagPresenter(
    private val fragment: Fragment,
) : BasePresenter<StickerTagView>() {

    /**
     * Built on first use, so no repository exists until loadTags runs.
     */
    private val tagRepositoryLazy = lazy { ResRepository() }
    private val tagRepository by tagRepositoryLazy

    /**
     * Resolved lazily from the fragment's view model store on first access.
     */
    private val viewModelLazy = lazy { ViewModelProvider(fragment).get(StickerTagViewModel::class.java) }
    val viewModel by viewModelLazy

    fun loadTags() {
        // The job is cancelled when the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            try {
                val tags = tagRepository.getTextStickerTagList()
                viewModel.updateTags(tags)
            } catch (e: Exception) {
                // A cancelled load is not reported to the view as a failure
                if (e !is CancellationException) {
                    // Skipped when no view is attached.
                    view?.showToast(fragment.getString(R.string.text_sticker_tag_load_failed))
                }
            }
        }
    }
}
