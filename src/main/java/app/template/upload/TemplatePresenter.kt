/*
 * Loads template lists and downloads single templates through a lazily created repository on the
 * fragment's lifecycle scope, sending lists to the view model and details or errors to the
 * attached view. During a download, the main-looper handler posts showLoadingState and
 * hideLoadingState, which share downloadStartTime and downloading with downloadTemplate. As a
 * result, the dialog appears only for slow downloads.
 */
package app.template.upload

import android.content.Context
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ui.base.BasePresenter
import com.evrovex.puzzle.R
import kotlinx.coroutines.launch
import repository.ResRepository
import app.util.ExceptionMessagesKt.withExceptionMessage
import ui.editor.TemplateView
import puzzle.viewmodel.TemplateViewModel
import java.util.concurrent.CancellationException

/**
 * Template Presenter
 */
class TemplatePresenter(private val fragment: Fragment) : BasePresenter<TemplateView>() {

    /**
     * Taken from the fragment's ViewModelProvider, so holders of the same fragment scope see the
     * templates set here.
     */
    val viewModel: TemplateViewModel = ViewModelProvider(fragment).get(TemplateViewModel::class.java)

    private val repositoryLazy = lazy { ResRepository() }

    private fun getRepository(): ResRepository {
        return repositoryLazy.value
    }

    private val contextLazy = lazy { fragment.requireContext() }

    private fun getContext(): Context {
        return contextLazy.value
    }

    private var downloadStartTime: Long = 0
    private var downloading = false
    /**
     * Posted runnables run on the main thread, where lifecycleScope coroutines also resume, so the
     * loading flags are only touched there.
     */
    private val handler = Handler(fragment.requireActivity().mainLooper)

    fun loadTemplateList(imgNum: Int) {
        fragment.lifecycleScope.launch {
            try {
                val data = getRepository().getTemplateList(imgNum)
                viewModel.setTemplates(data)
            } catch (e: Exception) {
                // A cancelled scope, such as one whose fragment is destroyed, produces no error
                // toast.
                if (e !is CancellationException) {
                    view?.showToast(withExceptionMessage(e, getContext().getString(R.string.template_loading_failed)))
                }
            }
        }
    }

    fun downloadTemplate(templateId: String) {
        fragment.lifecycleScope.launch {

            // 延时300ms显示loading，再最少显示500ms
            val showLoading = Runnable { showLoadingState() }
            val hideLoading = Runnable { hideLoadingState() }

            try {
                handler.postDelayed(showLoading, 300)
                val data = getRepository().getTemplateThenDownload(templateId)
                // True only if showLoading already ran. For example, a dialog shown at 300 ms for
                // a download that ends at 450 ms has 150 ms elapsed, so it is hidden 350 ms later.
                if (downloading) {
                    val elapsedTime = System.currentTimeMillis() - downloadStartTime
                    if (elapsedTime >= 500) {
                        view?.dismissDialog()
                        downloading = false
                    } else {
                        handler.postDelayed(hideLoading, 500 - elapsedTime)
                    }
                } else {
                    // The download finished within 300 ms, so the pending dialog is dropped and
                    // never shown.
                    handler.removeCallbacks(showLoading)
                }
                view?.showTemplateDetail(data)
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    view?.showToast(withExceptionMessage(e, getContext().getString(R.string.template_download_failed)))
                }
                view?.dismissDialog()

                // 发生异常，取消待执行的任务
                handler.removeCallbacks(showLoading)
                handler.removeCallbacks(hideLoading)
                downloading = false
            }
        }
    }

    private fun showLoadingState() {
        view?.showDialog(getContext().getString(R.string.template_downloading))
        // Gives the start point for the minimum-display arithmetic in downloadTemplate.
        downloadStartTime = System.currentTimeMillis()
        downloading = true
    }

    private fun hideLoadingState() {
        view?.dismissDialog()
        downloading = false
    }

}
