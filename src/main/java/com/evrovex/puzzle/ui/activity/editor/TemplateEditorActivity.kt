/*
 * The steps depend on order: initViews shows the size picker, and its onSizeSelected callback
 * starts a blank page on the editor before any add button has a canvas to place widgets on. upload
 * reads the page back from the editor's children and renders the editor into a bitmap of the
 * chosen size for the presenter to save. The presenter reports back through the EditorView methods
 * for progress, messages and errors.
 */
package com.evrovex.puzzle.ui.activity.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import androidx.core.view.children
import app.editor.util.DialogHelper
import app.editor.util.PhotoPickerLauncher
import app.template.upload.TemplateUploadPresenter
import app.util.ToastHelper
import app.widget.InteractiveWidget
import base.BaseActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.TemplateModel
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import templatesize.TemplateSizeFragment
import ui.base.EditorView
import java.io.File

/**
 * Makes a template: the canvas size first, then a blank template of that size that takes picked photos as photo
 * frames, a picked image as a sticker and texts, then the upload of the model with a rendered preview.
 */
class TemplateEditorActivity : BaseActivity(), EditorView, TemplateSizeFragment.Callback {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TemplateEditorActivity::class.java))
        }
    }

    /**
     * Created on first use, which binds the presenter to this activity only when upload first
     * needs it.
     */
    private val presenter by lazy { TemplateUploadPresenter(this).also { it.setView(this) } }
    private var dialog: MaterialDialog? = null
    /**
     * The size given to the size picker, and the size upload uses until onSizeSelected replaces
     * it.
     */
    private var templateSize = Size(1080, 1440)

    private val editorView: PuzzleEditorView
        get() = findCachedView(R.id.templateEditor) as PuzzleEditorView

    override fun getLayoutId() = R.layout.activity_template_editor

    override fun initViews() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.templateSizeContainer, TemplateSizeFragment.newInstance(templateSize))
            .commitNow()
    }

    override fun initListeners() {
        findCachedView(R.id.addPhotoFrameButton).setOnClickListener {
            PhotoPickerLauncher.launch(this, maxPhoto = 9) { result ->
                result.items?.forEach { editorView.addTemplatePhotoFrame(it.path) }
            }
        }
        findCachedView(R.id.addStickerButton).setOnClickListener {
            PhotoPickerLauncher.launch(this, maxPhoto = 1) { result ->
                result.items?.forEach { editorView.addStickerFromFile(it.path) }
            }
        }
        findCachedView(R.id.addTextButton).setOnClickListener { editorView.addTextWidget(getString(R.string.text_input_hint)) }
        findCachedView(R.id.uploadButton).setOnClickListener { upload() }
    }

    override fun onSizeSelected(size: Size) {
        templateSize = size
        editorView.startTemplatePuzzle(
            TemplateModel("", com.evrovex.puzzle.model.editor.Size(size.width, size.height), mutableListOf()),
            arrayListOf()
        )
    }

    /** The page's widgets in z order as a template of the chosen size, and its picture at that size. */
    private fun upload() {
        val editor = editorView
        // Clearing selection first sets every widget non-editable and hides the floating menu, so
        // frames and buttons stay out of the preview.
        editor.clearSelectionState()
        // Only InteractiveWidget children count, in child order, which is their z order. Widgets
        // whose widgetData is null are dropped.
        val models = editor.children.filterIsInstance<InteractiveWidget>().mapNotNull { it.widgetData }.toMutableList()
        val model = TemplateModel("", com.evrovex.puzzle.model.editor.Size(templateSize.width, templateSize.height), models)
        val bitmap = Bitmap.createBitmap(templateSize.width, templateSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Maps the editor's on-screen size to the template size. For example, an editor 540 wide
        // drawn into a 1080 wide bitmap is scaled by 2.
        canvas.scale(templateSize.width.toFloat() / editor.width, templateSize.height.toFloat() / editor.height)
        editor.draw(canvas)
        // The file name is fixed, so each upload overwrites the previous preview in the cache
        // directory.
        val preview = File(cacheDir, "template_preview.png")
        preview.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        presenter.save(model, preview)
    }

    fun showLoading(message: String) {
        dialog = DialogHelper.showLoadingDialog(this, message)
    }

    override fun showLoading() {
        showLoading(getString(R.string.template_uploading))
    }

    override fun hideLoading() {
        dialog?.dismiss()
    }

    fun onTemplateUploaded() {
        finish()
    }

    override fun showToast(message: String) {
        ToastHelper.showToast(message)
    }

    override fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * An exception without a message falls back to the generic failure text.
     */
    override fun onError(e: Exception) {
        showToast(e.message ?: getString(R.string.template_upload_failed))
    }

    override fun showDialog(message: String) {
        showLoading(message)
    }

    override fun showEmpty() {
    }
}
