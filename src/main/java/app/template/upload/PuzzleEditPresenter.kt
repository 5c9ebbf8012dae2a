/*
 * Drives the puzzle editor screen, using the activity-scoped view model as shared state.
 * loadTemplate fetches a template through the repository, stores it in the view model and hands it
 * to the view. isEdited compares the editor's data with the view model's currentGroup. save shows
 * a loading dialog and defers saveImage, which renders the editor at a size chosen by the view
 * model's funcType and writes the result to a cache PNG or to the gallery as JPEG.
 */
package app.template.upload

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.editor.util.ResourceFileCache
import app.editor.util.UriPathResolver
import app.util.ImageSaver
import app.util.ExceptionMessagesKt.withExceptionMessage
import ui.base.BasePresenter
import constants.EditorConstants
import com.evrovex.puzzle.R
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import editor.EditorViewModel
import ui.editor.PuzzleEditContract
import kotlinx.coroutines.launch
import repository.ResRepository
import java.io.FileOutputStream

class PuzzleEditPresenter(private val activity: PuzzleEditorActivity) :
    BasePresenter<PuzzleEditContract>() {

    /**
     * Scoped to the activity, so any other code using the same activity's provider sees this same
     * template and saved state.
     */
    val viewModel: EditorViewModel =
        ViewModelProvider(activity)[EditorViewModel::class.java]

    val repository: ResRepository by lazy { ResRepository() }

    fun renderView(view: PuzzleEditorView, size: Size): Bitmap {
        val canvas = Canvas()
        // RGB_565 has no alpha channel, so transparent areas of the view lose their transparency
        // in the output.
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.RGB_565)
        canvas.setBitmap(bitmap)
        // Maps view pixels onto the target size; for example, a 540×960 view drawn into 1080×1920
        // is scaled by 2 on both axes.
        canvas.scale(
            size.width.toFloat() / view.width,
            size.height.toFloat() / view.height
        )
        view.draw(canvas)
        return bitmap
    }

    fun loadTemplate(templateId: String) {
        activity.lifecycleScope.launch {
            try {
                view?.showDialog(activity.getString(R.string.template_downloading))
                // The template is stored before showTemplate reads it back from the view model.
                viewModel.template = repository.getTemplateThenDownload(templateId)
                view?.showTemplate(viewModel.template!!)
                view?.dismissDialog()
            } catch (e: Exception) {
                // The dialog is dismissed on both the success path and the failure path.
                view?.showToast(withExceptionMessage(e, activity.getString(R.string.template_download_failed)))
                view?.dismissDialog()
            }
        }
    }

    fun isEdited(puzzleEditor: PuzzleEditorView): Boolean {
        // Uses equals, so this is true whenever the current data differs from the last state
        // recorded by a gallery save.
        return puzzleEditor.editorData != viewModel.currentGroup
    }

    fun save(editorView: PuzzleEditorView) {
        editorView.clearSelectionState()
        view?.showDialog(activity.getString(R.string.save_image_loading))
        // 删除选中效果绘制需要等一会才能获取到
        editorView.postDelayed({ saveImage(editorView) }, 200)
    }

    private fun saveImage(editorView: PuzzleEditorView) {
        // Any mode not matched below yields null, and then nothing is written but the loading
        // dialog is still dismissed.
        val bitmap: Bitmap? = when (viewModel.funcType) {
            EditorConstants.Ratio.template() -> {
                renderView(
                    editorView,
                    Size(viewModel.template!!.size.width, viewModel.template!!.size.height)
                )
            }
            EditorConstants.Ratio.ratio1080A(), EditorConstants.Ratio.ratio1080B() -> {
                // The fixed width keeps the view's aspect ratio; for example, a 720×1280 view
                // gives a ratio of 0.5625 and h = 1920.
                val ratio = editorView.width * 1.0f / editorView.height
                val w = 1080
                val h = (w / ratio).toInt()
                renderView(editorView, Size(w, h))
            }
            EditorConstants.Ratio.ratio1232A(), EditorConstants.Ratio.ratio1232B() -> {
                val ratio = editorView.width * 1.0f / editorView.height
                val w = 1232
                val h = (w / ratio).toInt()
                renderView(editorView, Size(w, h))
            }
            else -> null
        }
        if (bitmap != null) {
            if (viewModel.isFromPublishPage) {
                // The file name comes from the current time in milliseconds.
                val file = ResourceFileCache.getImageFileById(activity, "${System.currentTimeMillis()}.png")
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream(file))
                view?.onImageSaved(file.path)
            } else {
                val uri = ImageSaver.saveBitmap(
                    bitmap, activity, "${System.currentTimeMillis()}.jpeg",
                    activity.getString(R.string.app_name), 100
                )
                val imagePath = UriPathResolver.getPath(activity, uri)
                // The baseline is updated only on this gallery path, so after a publish-page save
                // isEdited still reports changes.
                viewModel.currentGroup = editorView.editorData
                view?.onImageSaved(imagePath)
            }
        }
        // Runs whether or not a bitmap was produced.
        view?.dismissDialog()
    }


}
