/*
 * Loads the font list into the shared view model and downloads a chosen font, reporting each step
 * to the attached view. A download first asks the repository for the font's download URL. If the
 * ttf file already exists it is reported ready at once; otherwise the zip is fetched, its first
 * entry is extracted to the ttf path and the zip is deleted. DownloadResultCollector tags
 * downloader states with the font, and FontDownloadCollector turns them into dialog, toast and
 * ready calls. The downloading flag and downloadStartTime are shared between the show and hide
 * steps, so a dialog that did appear stays up for at least 500 ms.
 */
package app.sticker.presenter

import android.content.Context
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.download.DownloadState
import app.download.FileDownloader
import app.editor.util.ZipUtil
import app.util.ExceptionMessagesKt.withExceptionMessage
import app.editor.viewmodel.FontViewModel
import app.sticker.view.FontListView
import com.evrovex.puzzle.R
import com.evrovex.puzzle.helper.net.dto.FontDownloadInfo
import com.evrovex.puzzle.model.Font
import okhttp3.Headers
import repository.ResRepository
import ui.base.BasePresenter
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontListPresenter(private val fragment: Fragment) : BasePresenter<FontListView>() {
    private val contextProvider: Context by lazy { fragment.requireActivity() }
    val viewModel by lazy { ViewModelProvider(fragment).get(FontViewModel::class.java) }
    private val repository: ResRepository by lazy { ResRepository() }
    /**
     * Bound to the activity's main looper so posted runnables touch the view on the UI thread; it
     * calls requireActivity during construction, so the presenter must be created while the
     * fragment is attached.
     */
    private val handler = Handler(fragment.requireActivity().mainLooper)

    /**
     * Set only when the delayed show runnable actually ran; it is the reference point for the 500
     * ms minimum dialog time.
     */
    private var downloadStartTime: Long = 0
    private var downloading: Boolean = false

    fun downloadFont(font: Font) {
        val showProgressRunnable = Runnable { showDownloadingState() }
        val hideProgressRunnable = Runnable { hideDownloadingState() }

        fragment.lifecycleScope.launch {
            // show download state if download task not complete in 300ms
            handler.postDelayed(showProgressRunnable, 300)
            // The same two runnables go to the collector so it can cancel the pending show or
            // schedule the hide.
            downloadWrapper(font).collect(FontDownloadCollector(showProgressRunnable, hideProgressRunnable, font))
        }
    }

    /**
     * show dialog & record start time
     */
    private fun showDownloadingState() {
        view?.showDialog(contextProvider.getString(R.string.font_downloading))
        // Recorded after the dialog appears, so the minimum display time counts from when the user
        // could see it.
        downloadStartTime = System.currentTimeMillis()
        downloading = true
    }

    /**
     * dismiss dialog
     */
    private fun hideDownloadingState() {
        view?.dismissDialog()
        downloading = false
    }

    /**
     * wrap with flow, so errors can be handled with 'catch'
     * */
    private fun downloadWrapper(font: Font): Flow<Pair<DownloadState, Font>> = flow {
        val ttfFile = font.getFontFile(contextProvider)
        // The URL is requested even when the ttf already exists, so a repository failure here ends
        // in the catch below as a Failed pair.
        val downLoadInfo: FontDownloadInfo.Info = repository.getFontDownloadInfo(font.id)
        font.fontResUrl = downLoadInfo.downloadUrl

        // A cached ttf skips the download and reports the font ready immediately.
        if (ttfFile.exists()) {
            emit(Pair(DownloadState.Started(ttfFile), font))
        } else {
            val header = Headers.Builder()
                .add("Referer", "http://cdn.example")
                .build()
            val zipFile = font.getZipFontFile(contextProvider)
            val flow = FileDownloader.download(
                downLoadInfo.downloadUrl,
                zipFile,
                header
            )
            // Each downloader state is forwarded into this flow, so FontDownloadCollector sees
            // states in the order the downloader produced them.
            flow.collect(DownloadResultCollector(this, ttfFile, font, zipFile))
        }
    }.catch { e ->
        emit(Pair(DownloadState.Failed(Exception(e)), font))
    }

    private fun moveFontFile(zipFile: File, ttfFile: File): Boolean {
        // Extraction must finish before the zip is deleted; the return value is only whether the
        // delete succeeded.
        ZipUtil.extractFirstFile(zipFile, ttfFile)
        return zipFile.delete()
    }

    fun loadFontList() {
        fragment.lifecycleScope.launch {
            try {
                view?.showLoading()
                val fonts: List<Font> = repository.getFontList()
                // An empty list shows the empty state instead of the content. addFonts still
                // receives the empty list.
                if (fonts.isEmpty()) {
                    view?.showEmpty()
                } else {
                    view?.hideLoading()
                }
                viewModel.addFonts(fonts)
            } catch (e: Exception) {
                // Cancellation of the fragment scope ends the coroutine quietly instead of showing
                // an error.
                if (e is CancellationException) return@launch
                view?.onError(e)
                view?.showToast(withExceptionMessage(e, contextProvider.getString(R.string.font_loading_failed)))
            }
        }
    }

    private inner class FontDownloadCollector(
        private val showProgressRunnable: Runnable,
        private val hideProgressRunnable: Runnable,
        private val font: Font
    ) : FlowCollector<Pair<DownloadState, Font>> {
        override suspend fun emit(value: Pair<DownloadState, Font>) {
            handleDownloadState(value.first, font)
        }

        private fun handleDownloadState(state: DownloadState, font: Font) {
            // Only Started and Failed drive the UI; Progress and Completed are ignored here.
            when (state) {
                is DownloadState.Started -> {
                    // Example: the dialog appears at 300 ms and Started arrives at 450 ms, so cost
                    // is 150 and the hide is posted 350 ms later, keeping the dialog up for 500 ms
                    // in total.
                    if (downloading) {
                        val cost = System.currentTimeMillis() - downloadStartTime
                        if (cost >= 500) {
                            view?.dismissDialog()
                            downloading = false
                        } else {
                            handler.postDelayed(hideProgressRunnable, 500 - cost)
                        }
                    } else {
                        // Started before 300 ms means the dialog never appeared, so the pending
                        // show is cancelled and no dialog flashes.
                        handler.removeCallbacks(showProgressRunnable)
                    }
                    view?.onFontReady(font)
                }
                is DownloadState.Progress -> {
                }
                is DownloadState.Completed -> {
                }
                is DownloadState.Failed -> {
                    // Both pending runnables are removed so a dialog cannot appear, or be
                    // dismissed again, after the failure toast.
                    handler.removeCallbacks(showProgressRunnable)
                    handler.removeCallbacks(hideProgressRunnable)
                    view?.dismissDialog()
                    view?.showToast(withExceptionMessage(state.error, contextProvider.getString(R.string.font_download_failed)))
                    downloading = false
                }
            }
        }
    }

    private inner class DownloadResultCollector(
        private val flowCollector: FlowCollector<Pair<DownloadState, Font>>,
        private val ttfFile: File,
        private val font: Font,
        private val zipFile: File
    ) : FlowCollector<DownloadState> {
        /**
         * Turns downloader states into pairs tagged with the font. Completed and Started point at
         * the ttf file, not the zip; the font counts as ready (Started) once the zip is written and
         * unzipped.
         */
        override suspend fun emit(value: DownloadState) {
            // The downloader's Started is sent on as Completed, which FontDownloadCollector
            // ignores, so the dialog timing is driven only by the Started emitted after
            // extraction.
            when (value) {
                is DownloadState.Started -> flowCollector.emit(
                    Pair(
                        DownloadState.Completed(ttfFile),
                        font
                    )
                )
                is DownloadState.Progress -> flowCollector.emit(
                    Pair(
                        DownloadState.Progress(
                            value.percent
                        ), font
                    )
                )
                is DownloadState.Completed -> {
                    // Completed from the downloader triggers extraction of the first zip entry into
                    // ttfFile, then the zip is deleted. This file I/O runs off the main thread.
                    withContext(Dispatchers.IO) {
                        moveFontFile(zipFile, ttfFile)
                    }
                    flowCollector.emit(Pair(DownloadState.Started(ttfFile), font))
                }
                is DownloadState.Failed -> {
                    flowCollector.emit(
                        Pair(
                            DownloadState.Failed(
                                value.error
                            ), font
                        )
                    )
                }
            }
        }
    }

}
