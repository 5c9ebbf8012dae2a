/*
 * Downloads a filter's resource file, then applies the filter to the view, showing a loading
 * dialog only for slow downloads. downloadFilter starts a coroutine in the fragment's lifecycle
 * scope, schedules the dialog, and collects downloadWrapper's flow through DownloadStateCollector.
 * downloadWrapper looks up the resource URL and stores it on the filter. It then emits Completed
 * for a file already on disk, or relays FileDownloader states through FilterResultCollector, which
 * pairs each state with the filter. isDownloading and downloadStartTime are shared between the
 * main-handler runnables and the collector, recording whether the dialog is up and when it
 * appeared.
 */
package presenter.bottom

import android.content.Context
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.download.DownloadState
import app.download.FileDownloader
import app.util.ExceptionMessagesKt
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Filter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import repository.ResRepository
import ui.base.BasePresenter
import ui.editor.FilterView

class FilterPresenter(private val fragment: Fragment) : BasePresenter<FilterView>() {
    private val repository by lazy { ResRepository() }
    private val context: Context by lazy { fragment.requireActivity() }
    /**
     * Built at construction, so the fragment must already be attached to an activity when the
     * presenter is created.
     */
    private val mainHandler = Handler(fragment.requireActivity().mainLooper)
    /**
     * True only from the moment showRunnable shows the dialog until something dismisses it, which
     * tells the collector whether there is a dialog to time.
     */
    private var isDownloading = false
    /**
     * Set when the dialog actually appears, not when the download starts, so the minimum display
     * time is measured from what the user saw.
     */
    private var downloadStartTime: Long = 0

    fun downloadFilter(filter: Filter) {
        fragment.lifecycleScope.launch {
            // Each call creates its own runnables, so removeCallbacks in the collector cancels
            // only this download's pending show or hide.
            val showRunnable = Runnable {
                view?.showDialog(context.getString(R.string.filter_downloading))
                downloadStartTime = System.currentTimeMillis()
                isDownloading = true
            }
            val hideRunnable = Runnable {
                view?.dismissDialog()
                isDownloading = false
            }

            // The loading indicator only appears if the download takes longer than 300 ms
            mainHandler.postDelayed(showRunnable, 300)
            // Collection suspends this coroutine until the flow ends and is cancelled along with
            // the fragment's lifecycle scope.
            downloadWrapper(filter)
                .collect(DownloadStateCollector(showRunnable, hideRunnable, filter))
        }
    }

    /**
     * The catch operator turns any exception from the URL lookup, the file check or the download
     * into a Failed state paired with the filter. The collector therefore sees errors as ordinary
     * states instead of exceptions.
     */
    private fun downloadWrapper(filter: Filter): Flow<Pair<DownloadState, Filter>> = flow {
        val path = filter.getFilterFile(context)
        val info = repository.getFilterDownloadInfo(filter.id)
        val url = info.resImg
        // The URL is stored before the cache check, so a filter served from disk still carries its
        // resUrl.
        filter.resUrl = url
        // A cached file skips the network and emits Completed with the local path.
        if (path.exists()) {
            emit(Pair(DownloadState.Completed(path), filter))
            return@flow
        }
        // Passing this flow's own collector makes every downloader state a state of the outer
        // flow.
        FileDownloader.download(url = url, file = path).collect(FilterResultCollector(this, filter))
    }.catch { e ->
        emit(Pair(DownloadState.Failed(Exception(e)), filter))
    }

    private inner class DownloadStateCollector(
        private val showRunnable: Runnable,
        private val hideRunnable: Runnable,
        private val filter: Filter
    ) : FlowCollector<Pair<DownloadState, Filter>> {
        override suspend fun emit(value: Pair<DownloadState, Filter>) {
            handleDownloadState(value)
        }

        private suspend fun handleDownloadState(pair: Pair<DownloadState, Filter>) {
            when (val state = pair.first) {
                is DownloadState.Progress -> {
                    // ignored
                }
                is DownloadState.Completed -> {
                    if (isDownloading) {
                        // Keep the loading indicator visible for at least 500 ms
                        val hideTime = System.currentTimeMillis() - downloadStartTime
                        // For example, if the dialog appeared at 1000 ms and Completed arrives at
                        // 1200 ms, hideTime is 200 and hideRunnable is posted with a 300 ms delay.
                        if (hideTime >= 500) {
                            view?.dismissDialog()
                            isDownloading = false
                        } else {
                            mainHandler.postDelayed(hideRunnable, 500 - hideTime)
                        }
                    } else {
                        // The dialog was never shown, so the pending show is cancelled to keep it
                        // from appearing after the work is done.
                        mainHandler.removeCallbacks(showRunnable)
                    }

                    // Only Completed applies the filter, once the lookup table is on disk.
                    // Started falls through to the empty branch.
                    view?.applyFilter(filter)
                }
                is DownloadState.Failed -> {
                    // Both pending runnables are removed so that neither a late show nor a late
                    // hide can act after this direct dismissal.
                    mainHandler.removeCallbacks(showRunnable)
                    mainHandler.removeCallbacks(hideRunnable)
                    view?.dismissDialog()
                    view?.showToast(ExceptionMessagesKt.withExceptionMessage(state.error, context.getString(R.string.filter_download_failed)))
                    isDownloading = false
                }
                else -> {
                }
            }
        }
    }


    /**
     * A nested class, not an inner one, so it touches no presenter state. It only rebuilds each
     * state and pairs it with the filter.
     */
    private class FilterResultCollector(
        private val collector: FlowCollector<Pair<DownloadState, Filter>>,
        private val filter: Filter
    ) : FlowCollector<DownloadState> {
        override suspend fun emit(value: DownloadState) {
            when (value) {
                is DownloadState.Started -> collector.emit(
                    Pair(
                        DownloadState.Started(value.file),
                        filter
                    )
                )
                is DownloadState.Progress -> collector.emit(
                    Pair(
                        DownloadState.Progress(value.percent),
                        filter
                    )
                )
                is DownloadState.Completed -> collector.emit(
                    Pair(
                        DownloadState.Completed(value.file),
                        filter
                    )
                )
                is DownloadState.Failed -> collector.emit(
                    Pair(
                        DownloadState.Failed(value.error),
                        filter
                    )
                )
            }
        }

    }

}
