/*
 * Loads sticker lists and downloads sticker files for a fragment, passing results to the attached
 * view. loadStickerList reads the keyword and sticker kind from the view model, asks the
 * repository for matching items, converts them to Sticker objects and adds them to the view model.
 * downloadSticker collects the flow from downloadWrapper and drives a loading dialog through a
 * main-thread Handler: the dialog appears only if the download outlasts the first delay, and once
 * shown it stays up for at least 500 ms. The fields isLoading and lastShownAt are shared between
 * the posted runnables and the collector, and both jobs run in the fragment's lifecycleScope.
 */
package app.sticker.presenter

import android.content.Context
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.Sticker
import app.sticker.view.StickerListView
import app.download.DownloadState
import app.download.FileDownloader
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ui.base.BasePresenter
import repository.ResRepository
import app.util.ExceptionMessagesKt.withExceptionMessage
import app.editor.viewmodel.StickerViewModel

class StickerListPresenter(private val fragment: Fragment) : BasePresenter<StickerListView>() {
    private val activityLazy = lazy {
        fragment.requireActivity()
    }
    private val viewModelLazy = lazy {
        ViewModelProvider(fragment)[StickerViewModel::class.java]
    }
    private val repositoryLazy = lazy {
        ResRepository()
    }
    /**
     * Calls requireActivity at construction, so the presenter must be created while the fragment
     * is attached to an activity.
     */
    private val mainHandler = Handler(fragment.requireActivity().mainLooper)
    /**
     * Set only by the posted show runnable, so it is true only while the loading dialog is on
     * screen.
     */
    private var isLoading = false
    /**
     * Time in milliseconds at which the dialog was last shown, used to work out how long it has
     * been visible.
     */
    private var lastShownAt = 0L

    fun getViewModel() = viewModelLazy.value
    private fun getRepository() = repositoryLazy.value
    private fun getContext(): Context{
        return activityLazy.value
    }

    fun loadStickerList(page: Int) {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                val viewModel = getViewModel();
                val list = mutableListOf<Sticker>()
                // The view model decides which repository list is requested; both branches fill
                // the same list.
                if (viewModel.isColorChangingSticker()) {
                    val ret = getRepository().getColorChangingStickerList(viewModel.getKeyword())
                    ret.forEach {
                        val sticker = Sticker()
                        // Color-changing items take their id from the image file name, so
                        // ".../red.png" gives the id "red", and disColor is forced to 1.
                        sticker.id = extractFileName(it.resImg)
                        sticker.resImg = it.resImg
                        sticker.disColor = 1
                        list.add(sticker)
                    }
                } else {
                    val ret = getRepository().getStickerList(viewModel.getKeyword())
                    ret.forEach {
                        val sticker = Sticker()
                        sticker.id = it.pasterId
                        sticker.resImg = it.resImg
                        sticker.disColor = it.discolor
                        list.add(sticker)
                    }
                }
                // An empty result shows the empty state instead of hiding the loading view, but
                // the empty list is still passed to addStickers.
                if(list.isEmpty()) {
                 view?.showEmpty()
                }else{
                    view?.hideLoading()
                }
                viewModel.addStickers(list)
            } catch (e: Exception) {
                // Cancellation of the lifecycle scope ends the job quietly instead of reporting an
                // error and showing a toast.
                if (e is CancellationException) return@launch
                view?.onError(e)
                view?.showToast(withExceptionMessage(e, getContext().getString(R.string.sticker_loading_failed)))
            }
        }
    }

    /**
     * Keeps the last segment of the URL path up to its first '.'. For example, the path
     * "/a/b.png" gives "b". A malformed URL yields an empty string.
     */
    private fun extractFileName(url:String):String {
        var fileNameWithExtension = ""
        try {
            val urlToUse = URL(url)
            val path = urlToUse.path
            // When the path has no '/', lastIndexOf returns -1 and the index becomes 0, so the
            // whole path is kept.
            val index = path.lastIndexOf('/') + 1
            fileNameWithExtension = path.substring(index)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return try {
            // Cuts at the first dot, so "a.b.png" gives "a".
            val dotIndex = fileNameWithExtension.indexOf('.')
            if (dotIndex != -1) {
                fileNameWithExtension.substring(0, dotIndex)
            } else {
                fileNameWithExtension
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            fileNameWithExtension
        }
    }
    fun downloadSticker(sticker: Sticker) {
        fragment.lifecycleScope.launch {
            val runnableLoading = Runnable {
                view?.showDialog(getContext().getString(R.string.sticker_loading))
                lastShownAt = System.currentTimeMillis()
                isLoading = true
            }

            val hideLoadingRunnable = Runnable {
                view?.dismissDialog()
                isLoading = false
            }
            // 300ms
            mainHandler.postDelayed(runnableLoading,300 )

            downloadWrapper(sticker).collect { (state, _) ->
                when (state) {
                    is DownloadState.Started -> {
                    }

                    is DownloadState.Progress -> {
                    }

                    is DownloadState.Completed -> {
                        // Example: the dialog was shown 200 ms ago, so duration is 200 and
                        // remaining is 300, and the hide is posted 300 ms later.
                        if (isLoading) {
                            val duration = System.currentTimeMillis() - lastShownAt
                            // 如果 loading 显示未满 500ms，则延迟隐藏
                            val remaining = 500L - duration
                            if (duration >= 500L) {
                                view?.dismissDialog()
                                isLoading = false
                            } else {
                                mainHandler.postDelayed(hideLoadingRunnable, remaining)
                            }
                        } else {
                            // The dialog has not been shown yet, so the pending show is cancelled.
                            mainHandler.removeCallbacks(runnableLoading)
                        }
                        view?.onStickerDownloaded(sticker)
                    }

                    is DownloadState.Failed -> {
                        // Both pending runnables are removed so that a late show or hide cannot
                        // act after the failure toast.
                        mainHandler.removeCallbacks(runnableLoading)
                        mainHandler.removeCallbacks(hideLoadingRunnable)
                        view?.dismissDialog()
                        view?.showToast(withExceptionMessage(state.error, getContext().getString(R.string.sticker_download_failed)))
                        isLoading = false
                    }
                }
            }
        }
    }

    /**
     * A sticker file that already exists is reported as Completed at once, without a download. Any
     * exception in the flow becomes a Failed state, so the collector sees a failure state rather
     * than a thrown error.
     */
    private fun downloadWrapper(sticker: Sticker): Flow<Pair<DownloadState, Sticker>> = flow {
        val stickerFile = sticker.getStickerFile(getContext())

        // On the download path, the Started and Completed states from FileDownloader are rebuilt
        // to carry stickerFile, and Progress and Failed are passed through with their values.
        if (stickerFile.exists())
            emit(Pair(DownloadState.Completed(stickerFile), sticker))
        else
            FileDownloader
                .download(sticker.resImg, stickerFile)
                .collect { state ->
                    when (state) {
                        is DownloadState.Started -> Pair(DownloadState.Started(stickerFile), sticker)
                        is DownloadState.Progress -> Pair(DownloadState.Progress(state.percent), sticker)
                        is DownloadState.Failed -> Pair(DownloadState.Failed(state.error), sticker)
                        is DownloadState.Completed -> Pair(DownloadState.Completed(stickerFile), sticker)
                    }.let { emit(it) }
                }
    }.catch { e -> emit(Pair(DownloadState.Failed(Exception(e)), sticker)) }
}
