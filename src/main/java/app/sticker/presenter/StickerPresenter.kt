package app.sticker.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.editor.viewmodel.StickerBrandViewModel
import app.util.ExceptionMessagesKt.withExceptionMessage
import com.evrovex.puzzle.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import view.StickerView
import repository.ResRepository
import ui.base.BasePresenter

class StickerPresenter(
    private val fragment: Fragment
) : BasePresenter<StickerView>() {

    private val viewModel by lazy {
        ViewModelProvider(fragment)[StickerBrandViewModel::class.java]
    }
    private val repository by lazy { ResRepository() }
    private val context by lazy { fragment.requireContext() }

    /**
     * An empty tag list takes the dismissDialog path instead of hideLoading; the brands are
     * updated with the result either way.
     */
    fun loadTabList() {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                val tags = repository.getFilterTagList()
                viewModel.updateBrands(tags)
                if (tags.isEmpty()) {
                    view?.dismissDialog()
                } else {
                    view?.hideLoading()
                }
            } catch (e: Exception) {
                // A cancelled load, such as when the fragment's lifecycle scope ends, is dropped
                // silently, with no toast and no onError.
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
