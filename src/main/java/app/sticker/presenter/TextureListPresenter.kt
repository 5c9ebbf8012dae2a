/*
 * Loads the background list into a BackgroundViewModel and downloads one chosen background for a
 * TextureListView. downloadBackground collects downloadWrapper, which turns a file already on
 * disk, FileDownloader states or any thrown error into pairs of DownloadState and item. A
 * main-looper Handler times the progress dialog: it appears only if the download runs past 300 ms
 * and then stays for at least 500 ms. The downloading and elapsed fields are shared between the
 * posted runnables and the collector, and lifecycleScope and the handler both run on the main
 * thread.
 */
package app.sticker.presenter

import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.download.DownloadState
import app.download.FileDownloader
import app.editor.viewmodel.BackgroundViewModel
import app.util.ExceptionMessagesKt.withExceptionMessage
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import ui.background.TextureListFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import contract.TextureListView
import repository.ResRepository
import ui.base.BasePresenter

class TextureListPresenter(
    private val fragment: TextureListFragment
) : BasePresenter<TextureListView>() {

    private val viewModel by lazy {
        ViewModelProvider(fragment)[BackgroundViewModel::class.java]
    }
    private val repository by lazy { ResRepository() }
    /**
     * The activity serves as context for strings and for locating the background file, and is
     * looked up only on first use.
     */
    private val context by lazy { fragment.requireActivity() }

    /**
     * Unlike the lazy fields, this calls requireActivity when the presenter is built, so the
     * fragment must already be attached.
     */
    private val handler = Handler(fragment.requireActivity().mainLooper)
    /**
     * True only between showDialogTask running and the dialog being hidden. These fields are
     * shared by every call, so overlapping downloads overwrite each other's state.
     */
    private var downloading = false
    private var elapsed = 0L

    fun downloadBackground(item: Background) {
        fragment.lifecycleScope.launch {
            // 显示下载对话框
            val showDialogTask = Runnable {
                view?.let {
                    it.showDialog(context.getString(R.string.background_downloading))
                }
                elapsed = System.currentTimeMillis()
                downloading = true
            }
            // 隐藏下载对话框
            val hideDialogTask = Runnable {
                view?.showEmpty()
                downloading = false
            }
            // 如果超过0.3s没下载完成就显示对话框
            handler.postDelayed(showDialogTask, 300L)
            // collect suspends until the flow ends. Started and Progress are ignored, so the
            // dialog shows no percentage.
            downloadWrapper(item).collect { (state, entity) ->
                when (state) {
                    is DownloadState.Completed -> {
                        // downloading is true only once showDialogTask has run, meaning the dialog
                        // is showing.
                        if (downloading) {
                            val dt = System.currentTimeMillis() - elapsed
                            // Example: the dialog shows at 300 ms and the download ends at 450 ms,
                            // so dt is 150 and hideDialogTask hides it 350 ms later, keeping it up
                            // for 500 ms.
                            if (dt < 500L) {
                                // 显示不足0.5s就等到满0.5s后隐藏对话框
                                handler.postDelayed(hideDialogTask, 500L - dt)
                            } else {
                                // The dialog has been visible for at least 500 ms, so it is hidden
                                // at once.
                                view?.showEmpty()
                                downloading = false
                            }
                        } else {
                            // 如果对话框还没显示就取消显示对话框
                            handler.removeCallbacks(showDialogTask)
                        }
                        // The background is shown right away, even when hideDialogTask is still
                        // pending and the dialog stays on top a little longer.
                        view?.showBackground(entity)
                    }

                    is DownloadState.Started -> Unit

                    is DownloadState.Progress -> Unit

                    is DownloadState.Failed -> {
                        // Both pending runnables are removed so a late showDialogTask or
                        // hideDialogTask cannot act on the view after the failure.
                        handler.removeCallbacks(showDialogTask)
                        handler.removeCallbacks(hideDialogTask)
                        view?.showEmpty()
                        view?.let {
                            val msg = context.getString(R.string.background_download_failed)
                            it.showToast(withExceptionMessage(state.error, msg))
                        }
                        downloading = false
                    }
                }
            }
        }
    }

    /**
     * Each emission pairs a state with the requested item. Started and Completed are rebuilt
     * around the local target file rather than being passed through.
     */
    private fun downloadWrapper(
        item: Background
    ): Flow<Pair<DownloadState, Background>> {
        return flow {
            val file = item.getBackgroundFile(context)
            // A file that is already saved skips the repository and the network and yields a
            // single Completed.
            if (file.exists()) {
                emit(Pair(DownloadState.Completed(file), item))
                return@flow
            }
            // Download info is fetched by id only when the file is missing. Its resImg is the
            // source that FileDownloader writes into the file.
            val info = repository.getBackgroundDownloadInfo(item.id)
            FileDownloader.download(info.resImg, file).collect { state ->
                when (state) {
                    is DownloadState.Started -> {
                        emit(Pair(DownloadState.Started(file), item))
                    }

                    is DownloadState.Progress -> {
                        emit(Pair(DownloadState.Progress(state.percent), item))
                    }

                    is DownloadState.Completed -> {
                        emit(Pair(DownloadState.Completed(file), item))
                    }

                    is DownloadState.Failed -> {
                        emit(Pair(DownloadState.Failed(state.error), item))
                    }
                }
            }
        }.catch {
            // catch handles only exceptions thrown upstream, such as from getBackgroundFile, the
            // repository or the downloader, and turns them into one final Failed pair. Exceptions
            // thrown inside the collector in downloadBackground are not caught here.
            emit(Pair(DownloadState.Failed(Exception(it)), item))
        }
    }

    fun loadBackgroundList() {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                val result = repository.getBackgroundList().map {
                    // Every entry from the list becomes a Background of TYPE_BACKGROUND, keeping
                    // its id, name and thumbnail.
                    Background(it.bgId, it.bgName, it.thumbImg, Background.TYPE_BACKGROUND)
                }
                viewModel.updateBackgrounds(result)
                if (result.isEmpty()) {
                    // An empty list dismisses the dialog instead of hiding loading, and the view
                    // model still receives the empty list.
                    view?.dismissDialog()
                } else {
                    view?.hideLoading()
                }
            } catch (e: Exception) {
                // Cancellation when the fragment's lifecycle ends is ignored, and only real
                // failures show the toast and reach onError.
                if (e !is CancellationException) {
                    view?.let {
                        val msg = context.getString(R.string.background_loading_failed)
                        it.showToast(withExceptionMessage(e, msg))
                    }
                    view?.onError(e)
                }
            }
        }
    }
}
