/*
 * Turns server flower text data into view state and into a FlowerModel ready to draw.
 * loadFlowerTextList fetches a list with the view model's search keyword, stores it in
 * FlowerViewModel and switches the view among loading, empty and error states. loadFlower makes
 * sure the background image and font are on disk, downloading the font as a zip when it is absent,
 * then converts the pixel-based text layout into ratios of the image size. Both run in the
 * fragment's lifecycleScope. A main-looper Handler and the isLoading and loadStartTime fields pace
 * a delayed loading dialog that stays up for a minimum time.
 */
package app.sticker.presenter

import android.content.Context
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.editor.util.BitmapSizeHelper
import app.editor.util.ResourceFileCache
import app.editor.util.ZipUtil
import app.util.ExceptionMessagesKt.withExceptionMessage
import ui.base.BasePresenter
import com.evrovex.puzzle.R
import com.evrovex.App
import com.evrovex.puzzle.helper.net.dto.FlowerListDto
import com.evrovex.puzzle.model.editor.FlowerModel
import app.download.FileDownloader
import kotlinx.coroutines.launch
import repository.ResRepository
import app.sticker.view.FlowerTextListView
import app.editor.viewmodel.FlowerViewModel
import java.io.File
import okhttp3.Headers
import java.util.concurrent.CancellationException

class FlowerTextListPresenter(private val fragment: Fragment) : BasePresenter<FlowerTextListView>() {

    /**
     * Resolved on first read against the fragment, so the fragment must be attached when it is
     * first used.
     */
    val viewModel by lazy {
        ViewModelProvider(fragment).get(FlowerViewModel::class.java)
    }

    /**
     * A Lazy wrapper rather than a delegate, so callers reach the repository through
     * repository.value.
     */
    private val repository = lazy {
        ResRepository()
    }

    /**
     * Set only once the delayed dialog runnable has actually run; loadFlower uses it to tell
     * whether the dialog is on screen.
     */
    private var isLoading = false
    private var loadStartTime = 0L

    /**
     * requireActivity() runs during construction, so the presenter must be created while the
     * fragment is attached to an activity.
     */
    private val mainHandler = Handler(fragment.requireActivity().mainLooper)

    /**
     * Evaluated on each use, so it throws if the fragment is detached when a coroutine resumes.
     */
    private val context: Context
        get() = fragment.requireContext()

    /**
     * The index parameter is not used; the list is chosen by the tag id stored in the view
     * model.
     */
    fun loadFlowerTextList(index: Int) {
        fragment.lifecycleScope.launch {
            try {

                getView()?.showLoading()

                // Suspends inside the fragment's lifecycleScope; if the fragment is destroyed
                // meanwhile, the coroutine is cancelled and the catch below skips the error UI.
                val flowerTextList = repository.value.getFlowerTextList(viewModel.getSearchKeyword())
                viewModel.updateFlowers(flowerTextList)

                // An empty result ends the loading state through showEmpty instead of hideLoading.
                if (flowerTextList.isEmpty()) {
                    getView()?.showEmpty()
                } else {
                    getView()?.hideLoading()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                // A cancellation comes from the lifecycle rather than a failed request, so it is
                // only logged.
                if (ex !is CancellationException) {
                    getView()?.onError(ex)
                    getView()?.showToast(withExceptionMessage(ex, fragment.requireContext().getString(R.string.flower_text_list_load_failed)))
                }
            }
        }
    }

    fun loadFlower(flowerDto: FlowerListDto.Flower) {
        fragment.lifecycleScope.launch {
            //300毫秒后仍未加载完成，显示UI
            val showLoadingRunnable = Runnable {
                getView()?.showDialog(context.getString(R.string.flower_text_loading))
                loadStartTime = System.currentTimeMillis()
                isLoading = true
            }
            val hideLoadingRunnable = Runnable {
                getView()?.dismissDialog()
                isLoading = false
            }
            // Both runnables are created on each call, so removeCallbacks below cancels only the
            // posts made by this call.
            mainHandler.postDelayed(showLoadingRunnable, 300)

            try {
                val flowerModel = FlowerModel()

                //加载背景图
                val bgImageFile = loadBgImageFile(flowerDto.bgImg)

                flowerModel.bgImageUrl = flowerDto.bgImg
                flowerModel.localBgImage = bgImageFile.path

                //加载字体
                val fontFile = loadFontFile(flowerDto.fontId, flowerDto.fontKey)

                flowerModel.localFont = fontFile.path

                //计算tag占文本框大小占图片比例
                val bgImageSize = BitmapSizeHelper.getImageSize(bgImageFile)

                //花字
                val textPos = flowerDto.textPos

                flowerModel.text = textPos.text

                flowerModel.fontId = flowerDto.fontId
                flowerModel.fontKey = flowerDto.fontKey
                flowerModel.textColor = textPos.color
                // Horizontal values are divided by the image width and vertical ones by the image
                // height, so the layout can be reapplied at any display scale.
                flowerModel.textSizeRatio = textPos.size / bgImageSize.width
                flowerModel.textWidthRatio = textPos.w / bgImageSize.width

                flowerModel.textHeightRatio = textPos.h / bgImageSize.height
                flowerModel.textLeftRatio = textPos.x / bgImageSize.width
                flowerModel.textTopRatio = textPos.y / bgImageSize.height
                flowerModel.isBold = textPos.bold

                flowerModel.isShowTextShadow = textPos.enableShadow
                flowerModel.shadowColor = textPos.shadowColor
                //以文字大小为基准，对shadow的dx、dy和radius计算比例
                flowerModel.shadowDxRatio = textPos.shadowDx / textPos.size
                flowerModel.shadowDyRatio = textPos.shadowDy / textPos.size
                flowerModel.shadowRadiusRatio = textPos.shadowRadius / textPos.size
                flowerModel.isShowTextStroke = textPos.enableStroke
                // The stroke width is also scaled by the text size, so it stays proportional once
                // the text size ratio is applied.
                flowerModel.strokeWidthRatio = textPos.strokeW / textPos.size
                flowerModel.textStrokeColor = textPos.strokeColor


                //确保loading至少展示500ms。
                // 如果loading还未显示，直接取消显示loading的任务；
                // 如果已经显示，未满500ms则延迟隐藏，否则立即隐藏。
                if (isLoading) {
                    val loadingTime = System.currentTimeMillis() - loadStartTime
                    val minimumTime = 500
                    if (loadingTime >= minimumTime) {
                        getView()?.dismissDialog()
                        isLoading = false
                    } else {
                        // Waits only for the remainder: a dialog shown 200 ms ago is hidden 300 ms
                        // later, on the main looper.
                        mainHandler.postDelayed(hideLoadingRunnable, minimumTime - loadingTime)
                    }
                } else {
                    // If the 300 ms delay has not yet passed, the dialog never appears.
                    mainHandler.removeCallbacks(showLoadingRunnable)
                }

                // This can run before a deferred hide fires, so the view may receive the model
                // while the dialog is still showing.
                getView()?.onFlowerSelected(flowerModel)

            } catch (ex: java.lang.Exception) {
                if (ex !is CancellationException) {
                    getView()?.showToast(context.getString(R.string.flower_text_load_failed))
                }
                //加载失败后隐藏菊花
                mainHandler.removeCallbacks(showLoadingRunnable)
                // Both pending posts are removed before the dismiss, so neither can fire
                // afterwards and reopen or re-close the dialog.
                mainHandler.removeCallbacks(hideLoadingRunnable)
                getView()?.dismissDialog()
                isLoading = false
            }

        }
    }

    /**
     * Uses the cached file if it exists and otherwise downloads to that same cache path, so the
     * returned path is the same either way.
     */
    private suspend fun loadBgImageFile(bgImgUrl: String): File {
        val imageFile = ResourceFileCache.getImageFileByUrl(context, bgImgUrl)
        if (!imageFile.exists()) {
            FileDownloader.downloadSuspend(bgImgUrl, imageFile)
        }
        return imageFile
    }

    /**
     * The cache is keyed by fontKey while the download info is requested by fontId. A missing font
     * is fetched as a zip, its first entry is extracted to the font path, and the zip is then
     * deleted.
     */
    private suspend fun loadFontFile(fontId: String, fontKey: String): File {
        val fontFile = ResourceFileCache.getFontFileById(context, fontKey)
        if (fontFile.exists()) {
            return fontFile
        }
        val downloadInfo = repository.value.getFontDownloadInfo(fontId)
        val zipFile = ResourceFileCache.getFontZipFile(App.instance, fontKey, "")

        val request = Headers.Builder().add("Referer", "http://cdn.example").build()
        // zipFile!! throws if getFontZipFile returns null; the catch in loadFlower turns that into
        // the load-failed toast.
        FileDownloader.downloadSuspend(downloadInfo.downloadUrl, zipFile!!, request)
        ZipUtil.extractFirstFile(zipFile, fontFile)
        zipFile.delete()
        return fontFile
    }
}
