/*
 * Loads the background list into a fragment-scoped view model and downloads a chosen background
 * before the view shows it. downloadBackground collects the (state, background) pairs from
 * downloadWrapper inside the fragment's lifecycle scope. downloadWrapper skips the network when
 * the local file already exists and turns upstream exceptions into a Failed state. The collector
 * and the runnables posted to the main-looper handler share the loading flag and lastShowTime,
 * which together set when the progress dialog appears and disappears.
 */
package presenter.bottom

import android.content.Context
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.download.DownloadState
import app.download.FileDownloader
import app.util.ExceptionMessagesKt
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Background
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import puzzle.viewmodel.BackgroundViewModel
import repository.ResRepository
import ui.background.TextureListFragment
import contract.TextureListView
import ui.base.BasePresenter
import java.util.concurrent.CancellationException

class TextureListPresenter(private val fragment: TextureListFragment) : BasePresenter<TextureListView>() {
    private val context: Context by lazy {
        fragment.requireActivity()
    }
    /**
     * Built when the presenter is constructed, so the fragment must already be attached to an
     * activity at that point.
     */
    private val handler = Handler(fragment.requireActivity().mainLooper)
    /**
     * True only from the moment showRunnable runs until the dialog is dismissed; it tells the
     * Completed branch whether the dialog is visible or still pending.
     */
    private var loading = false
    /**
     * Set when the dialog actually appears; the 500 ms minimum display time is measured from here.
     */
    private var lastShowTime = 0L
    /**
     * Scoped to the fragment, so anything else using BackgroundViewModel from the same fragment
     * sees the list set in loadBackgroundList.
     */
    val viewModel by lazy {
        ViewModelProvider(fragment).get(BackgroundViewModel::class.java)
    }
    private val repository by lazy {
        ResRepository()
    }

    /**
     * Each call creates and posts its own runnables, so overlapping calls each manage a separate
     * dialog schedule. Progress and Started states change nothing here.
     */
    fun downloadBackground(background: Background) {
        fragment.lifecycleScope.launch {
            val showRunnable = Runnable {
                view?.run {
                    showDialog(context.getString(R.string.background_downloading))
                }
                lastShowTime = System.currentTimeMillis()
                loading = true
            }
            val hideRunnable = Runnable {
                view?.run {
                    dismissDialog()
                }
                loading = false
            }
            // The dialog is posted with a 300 ms delay so downloads that reach Completed sooner
            // never flash it; the Completed branch then cancels the pending post.
            handler.postDelayed(showRunnable, 300)
            downloadWrapper(background).collect(object : FlowCollector<Pair<DownloadState, Background>> {
                override suspend fun emit(value: Pair<DownloadState, Background>) {
                    when (val state = value.first) {
                        is DownloadState.Progress -> {}
                        is DownloadState.Completed -> {
                            if (loading) {
                                val interval =  System.currentTimeMillis() - lastShowTime
                                // Once shown, the dialog stays up at least 500 ms. For example,
                                // shown at 300 ms and Completed at 420 ms gives an interval of 120
                                // ms, so hiding is deferred by 380 ms.
                                if (interval >= 500) {
                                    view?.dismissDialog()
                                    loading = false
                                } else {
                                    handler.postDelayed(hideRunnable, 500 - interval)
                                }
                            } else {
                                // The dialog is not visible yet, so cancelling the pending show
                                // means it never appears; this always happens when the file
                                // already existed.
                                handler.removeCallbacks(showRunnable)
                            }
                            view?.showBackground(background)    //下载成功后显示
                        }
                        is DownloadState.Started -> {
                        }
                        is DownloadState.Failed -> {
                            // Both runnables are cancelled first, so a pending show or a deferred
                            // hide cannot act after the failure has been reported.
                            handler.removeCallbacks(showRunnable)
                            handler.removeCallbacks(hideRunnable)
                            view?.dismissDialog()
                            view?.showToast(ExceptionMessagesKt.withExceptionMessage(state.error, context.getString(R.string.background_download_failed)))
                            loading = false
                        }
                    }
                }
            })
        }
    }

    /**
     * 底纹下载前调用此方法，若底纹文件已存在，则不触发下载
     */
    private fun downloadWrapper(background: Background): Flow<Pair<DownloadState, Background>> {
        return flow {
            // Whether this file exists decides between emitting Completed at once and downloading.
            val file = background.getBackgroundFile(context)
            if (file.exists()) {
                //底纹已存在，直接关闭对话框
                emit(Pair(DownloadState.Completed(file), background))
            } else {
                // Any exception thrown here or during the download is turned into a Failed state
                // by the catch below.
                val dto = repository.getBackgroundDownloadInfo(background.id)
                FileDownloader.download(dto.resImg, file).collect(object : FlowCollector<DownloadState> {
                    override suspend fun emit(state: DownloadState) {
                        // Completed and Started are rebuilt around the local target file. Progress
                        // keeps its percent and Failed keeps its error.
                        val newState = when (state) {
                            is DownloadState.Completed -> DownloadState.Completed(file)
                            is DownloadState.Progress -> DownloadState.Progress(state.percent)
                            is DownloadState.Started -> DownloadState.Started(file)
                            is DownloadState.Failed -> DownloadState.Failed(state.error)
                        }
                        emit(Pair(newState, background))
                    }
                })
            }
        }.catch {
            // The error is wrapped and emitted as a state, so the collector sees a failure as a
            // normal emission and does not need its own try.
            emit(Pair(DownloadState.Failed(Exception(it)), background))
        }
    }

    fun loadBackgroundList() {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                // If this suspending call throws, control skips to the catch and neither showEmpty
                // nor hideLoading runs.
                val dtoList = repository.getBackgroundList()
                val list = mutableListOf<Background>()
                if (viewModel.isSupportCustom()) {
                    // The custom placeholder with id "-1" is prepended only when the view model
                    // supports a custom background.
                    list.add(0, Background("-1", "", "", Background.TYPE_CUSTOM))
                }
                val resList = dtoList.map { Background(it.bgId, it.bgName, it.thumbImg, Background.TYPE_BACKGROUND) }
                list.addAll(resList)
                // The list is stored even when it is empty, so the view model and the view stay
                // consistent.
                viewModel.setBackgrounds(list)

                // The list can only be empty when custom backgrounds are unsupported and the
                // repository returned no entries.
                if (list.isEmpty()) {
                    view?.showEmpty()
                } else {
                    view?.hideLoading()
                }
            } catch (e: Exception) {
                // On the JVM, coroutine cancellation throws this exception type, so cancelling the
                // fragment's scope ends the load without a toast or an onError call.
                if (e is CancellationException) {
                    //协程被cancel时，应该pass之
                } else {
                    view?.showToast(e.message.toString())
                    view?.onError(e)
                }
            }
        }
    }
}
