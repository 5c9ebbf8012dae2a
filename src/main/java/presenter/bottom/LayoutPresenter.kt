/*
 * Loads the layout templates for a given type from ResRepository inside the fragment's lifecycle
 * scope and hands them to a LayoutViewModel tied to the fragment. Any failure other than
 * cancellation is reported through the view as a toast.
 */
package presenter.bottom

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util.ExceptionMessagesKt
import com.evrovex.puzzle.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import puzzle.viewmodel.LayoutViewModel
import repository.ResRepository
import ui.base.BasePresenter
import contract.LayoutView

class LayoutPresenter(private val fragment: Fragment) : BasePresenter<LayoutView>() {

    /**
     * Obtained lazily from the fragment's ViewModelProvider, so the layouts are kept in the
     * ViewModel instance that provider returns for the fragment.
     */
    val viewModel by lazy { ViewModelProvider(fragment).get(LayoutViewModel::class.java) }
    private val repository: ResRepository by lazy { ResRepository() }
    private val context by lazy { fragment.requireContext() }

    fun loadLayoutList(type: Int) {
        fragment.lifecycleScope.launch {
            try {
                val layouts = repository.getLayoutTemplateList(type)
                viewModel.setLayouts(layouts)
            } catch (e: Exception) {
                // Ignore cancellation
                if (e !is CancellationException) {
                    view?.showToast(ExceptionMessagesKt.withExceptionMessage(e, context.getString(R.string.layout_loading_failed)))
                }
            }
        }
    }

}
