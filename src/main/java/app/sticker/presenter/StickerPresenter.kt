/*
 * Fetches the sticker brand list from ResRepository on the fragment's lifecycle scope, stores it
 * in a StickerBrandViewModel and moves the attached view through loading, empty or content states.
 * Errors other than cancellation end in a toast and an onError call on the view.
 */
package app.sticker.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.editor.viewmodel.StickerBrandViewModel
import app.util.ExceptionMessagesKt.withExceptionMessage
import com.evrovex.puzzle.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import app.sticker.view.StickerBrandView
import repository.ResRepository
import ui.base.BasePresenter

class StickerPresenter(
    private val fragment: Fragment
) : BasePresenter<StickerBrandView>() {

    /**
     * Resolved lazily from the fragment's ViewModelStore, so repeated loads update the same
     * instance for as long as the fragment lives.
     */
    val viewModel by lazy {
        ViewModelProvider(fragment)[StickerBrandViewModel::class.java]
    }
    private val repository by lazy { ResRepository() }
    /**
     * requireContext throws when the fragment is detached, and lazy defers that check to the first
     * failure message.
     */
    private val context by lazy { fragment.requireContext() }

    /**
     * An empty brand list shows the empty state instead of the content; the brands are updated
     * with the result either way.
     */
    fun loadBrands() {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                val brands = repository.getStickerTabList()
                viewModel.updateBrands(brands)
                if (brands.isEmpty()) {
                    view?.showEmpty()
                } else {
                    view?.hideLoading()
                }
            } catch (e: Exception) {
                // Cancellation, which happens when the fragment's lifecycle ends mid-load, is
                // dropped without a toast or onError.
                if (e !is CancellationException) {
                    view?.let {
                        val msg = context.getString(R.string.sticker_pack_loading_failed)
                        it.showToast(withExceptionMessage(e, msg))
                    }
                    view?.onError(e)
                }
            }
        }
    }
}
