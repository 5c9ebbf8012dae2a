/*
 * Routes an incoming request to one of several editor flows. onCreate reads a function type from
 * the intent and picks a flow. Each flow opens the photo picker, turns the picked items into a
 * list of file paths, and hands them, with the max photo count and the raw arguments string, to a
 * PuzzleEditorActivity launcher before finishing itself. The template flow first resolves and
 * downloads a template in a coroutine, sizes the picker to the template's frame count, and shows a
 * delayed loading dialog through a main-thread Handler whose state lives in the dialog fields. The
 * size-checked flow compares image dimensions before choosing its editor, and the sticker flow
 * picks a material type from the leading JSON key of the arguments.
 */
package com.evrovex.puzzle

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import constants.EditorConstants
import app.editor.util.BitmapSizeHelper
import app.editor.util.DialogHelper
import app.editor.util.PhotoPickerLauncher
import app.editor.util.RotationHelper
import app.editor.util.TemplateUtil
import app.util.ToastHelper
import app.util.ExceptionMessagesKt
import com.evrovex.puzzle.R
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity
import kotlinx.coroutines.launch
import org.json.JSONObject
import repository.ResRepository
import java.io.File

class RouterActivity : BaseActivity() {

    companion object {

        /**
         * Starts RouterActivity; [arguments] may be a JSON string.
         *
         * @param context
         * @param funcType use the param FUNC_TYPE values
         * @param maxPhotoCount
         * @param arguments
         */
        fun start(
                context: Context,
                funcType: Int,
                maxPhotoCount: Int,
                arguments: String
        ) {
            // The three extra keys written here are the same literals that onCreate and each start
            // method read back, so a renamed key on one side silently falls back to the defaults:
            // function type 0, max count 1 and empty arguments.
            val starter = Intent(context, RouterActivity::class.java)
            starter.putExtra("KEY_FUNC_TYPE", funcType)
            starter.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount)
            starter.putExtra("KEY_ARGUMENTS", arguments)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_router

    /**
     * Created on first access; only the template flow touches it, so the other flows never build a
     * repository.
     */
    private val repository by lazy { ResRepository() }

    /**
     * Filled from KEY_FUNC_TYPE in onCreate; it stays 0 if the extra is absent.
     */
    private var funcType = 0
    /**
     * Fallback used by every flow except the template one when KEY_MAX_PHOTO_COUNT is missing from
     * the intent.
     */
    private var defaultMaxPhotoCount = 1

    /**
     * The dialog, dialogShowing and dialogStartTime fields are shared between the template
     * coroutine and the Runnables it posts. All of them run on the main thread, since the handler
     * uses the main looper and lifecycleScope dispatches to main.
     */
    private var dialog: Dialog? = null
    /**
     * Assigned in onCreate before any flow starts; the template flow posts to it, so it must exist
     * before startTemplatePuzzle is called.
     */
    private lateinit var handler: Handler
    private var dialogShowing = false
    private var dialogStartTime = 0L

    /**
     * Reads each file's dimensions and compares them with the previous one. Because every accepted
     * size equals the first, this amounts to checking each image against the first. An empty or
     * single-item list returns true. Example: 1080x1920, 1080x1920, 1080x1080 returns false on the
     * third path.
     */
    private fun allSameSize(list: ArrayList<String>): Boolean {
        var lastSize: Size? = null
        for (path in list) {
            val size = BitmapSizeHelper.getImageSize(File(path))
            if (lastSize == null || (size.width == lastSize.width && size.height == lastSize.height)) {
                lastSize = size
                continue
            } else {
                return false
            }
        }
        return true
    }

    /**
     * start default editor
     *
     */
    private fun startDefaultEditor() {
        // Missing extras fall back to a count of 1 and an empty arguments string.
        val maxCount = intent.getIntExtra("KEY_MAX_PHOTO_COUNT", defaultMaxPhotoCount)
        val arguments = intent.getStringExtra("KEY_ARGUMENTS") ?: ""
        PhotoPickerLauncher.launch(
            activity = this,
            maxPhoto = maxCount,
            drafts = false,
            onCancel = { finish() },
            onPhotoPicked = { data ->
                if (!data.items.isNullOrEmpty()) {
                    val photos = arrayListOf<String>()
                    for (i in data.items) {
                        photos.add(i.path)
                    }
                    // return@launch leaves only the onPhotoPicked lambda, skipping the toast
                    // below. An empty selection instead shows the toast and does not finish this
                    // activity.
                    PuzzleEditorActivity.launcher.startLayoutEditor(
                        this,
                        photos,
                        maxCount,
                        arguments
                    )
                    finish()
                    return@launch
                }
                ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
            }
        )
    }

    /**
     * start mode editor
     *
     */
    private fun startModeEditor() {
        val maxCount = intent.getIntExtra("KEY_MAX_PHOTO_COUNT", defaultMaxPhotoCount)
        val arguments = intent.getStringExtra("KEY_ARGUMENTS") ?: ""
        // Same as the default flow, except that mode 2 is passed to the picker and the long photo
        // editor is opened.
        PhotoPickerLauncher.launch(
            activity = this,
            mode = 2,
            maxPhoto = maxCount,
            drafts = false,
            onCancel = { finish() },
            onPhotoPicked = { data ->
                if (!data.items.isNullOrEmpty()) {
                    val photos = arrayListOf<String>()
                    for (i in data.items) {
                        photos.add(i.path)
                    }
                    PuzzleEditorActivity.launcher.startLongPhotoEditor(
                        this,
                        photos,
                        maxCount,
                        arguments
                    )
                    finish()
                    return@launch
                }
                ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
            }
        )
    }

    /**
     * start size checked editor, all photos have to share one size
     *
     */
    private fun startSizeCheckedEditor() {
        val maxCount = intent.getIntExtra("KEY_MAX_PHOTO_COUNT", defaultMaxPhotoCount)
        val arguments = intent.getStringExtra("KEY_ARGUMENTS") ?: ""
        PhotoPickerLauncher.launch(
            activity = this,
            mode = 2,
            maxPhoto = maxCount,
            drafts = false,
            onCancel = { finish() },
            onPhotoPicked = { data ->
                if (!data.items.isNullOrEmpty()) {
                    val photos = arrayListOf<String>()
                    for (i in data.items) {
                        photos.add(i.path)
                    }
                    // Equal sizes go straight to the movie lines editor. Otherwise the warning
                    // dialog offers the long photo editor or closing. Both dialog buttons dismiss
                    // and finish, so the activity ends whichever one is picked.
                    if (allSameSize(photos)) {
                        PuzzleEditorActivity.launcher.startMovieLinesEditor(
                            this,
                            photos,
                            maxCount,
                            arguments
                        )
                        finish()
                    } else {
                        // This dialog is attached to this activity, which stays open until the
                        // user makes a choice in the dialog.
                        DialogHelper.showPhotoSizeWarningDialog(
                            this@RouterActivity,
                            getString(R.string.movie_lines_photos_size_not_same_tip),
                            {
                                PuzzleEditorActivity.launcher.startLongPhotoEditor(
                                    this@RouterActivity,
                                    photos,
                                    maxCount,
                                    arguments
                                )
                                it.dismiss()
                                finish()
                            },
                            {
                                it.dismiss()
                                finish()
                            }
                        )
                    }
                    // Reached on both branches, so the toast below is skipped even while the
                    // dialog is still waiting for a choice.
                    return@launch
                }
                ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
            }
        )
    }

    /**
     * start sticker editor
     *
     */
    private fun startStickerEditor() {
        val maxCount = intent.getIntExtra("KEY_MAX_PHOTO_COUNT", defaultMaxPhotoCount)
        val arguments = intent.getStringExtra("KEY_ARGUMENTS") ?: ""
        PhotoPickerLauncher.launch(
            activity = this,
            maxPhoto = maxCount,
            drafts = false,
            onCancel = { finish() },
            onPhotoPicked = { data ->
                if (!data.items.isNullOrEmpty()) {
                    val photos = arrayListOf<String>()
                    for (i in data.items) {
                        photos.add(i.path)
                    }
                    // Only the first picked photo goes to the material editor. Blank arguments
                    // open it with type 0 and an empty id. Otherwise the leading JSON key decides:
                    // stickerData gives type 1 with its brandId, filterData gives type 2 with its
                    // filterId, and fontPackData gives type 3 with an empty id.
                    if (arguments.isBlank()) {
                        PuzzleEditorActivity.launcher.startMaterialEditor(
                            this,
                            photos.first(),
                            0,
                            "",
                            maxCount,
                            arguments,
                            false
                        )
                    } else {
                        try {
                            // startsWith needs the key to be the very first thing in the string,
                            // with no leading whitespace. For example,
                            // {"filterData":{"filterId":"f1"}} takes the filter branch with id f1,
                            // while { "filterData":... matches no branch.
                            if (arguments.startsWith("{\"stickerData\"")) {
                                val brandId = JSONObject(arguments)
                                    .getJSONObject("stickerData")
                                    .getString("brandId")
                                PuzzleEditorActivity.launcher.startMaterialEditor(
                                    this,
                                    photos.first(),
                                    1,
                                    brandId,
                                    maxCount,
                                    arguments,
                                    false
                                )
                            } else if (arguments.startsWith("{\"filterData\"")) {
                                val filterId = JSONObject(arguments)
                                    .getJSONObject("filterData")
                                    .getString("filterId")
                                PuzzleEditorActivity.launcher.startMaterialEditor(
                                    this,
                                    photos.first(),
                                    2,
                                    filterId,
                                    maxCount,
                                    arguments,
                                    false
                                )
                            } else if (arguments.startsWith("{\"fontPackData\"")) {
                                PuzzleEditorActivity.launcher.startMaterialEditor(
                                    this,
                                    photos.first(),
                                    3,
                                    "",
                                    maxCount,
                                    arguments,
                                    false
                                )
                            }
                        } catch (e: Exception) {
                            // A JSON parse failure or a missing brandId or filterId lands here;
                            // the stack trace is printed and no editor opens.
                            e.printStackTrace()
                        }
                    }
                    // Runs after every branch, including a failed parse or an unmatched prefix, so
                    // the activity closes either way.
                    finish()
                    return@launch
                }
                ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
            }
        )
    }

    /**
     * start template puzzle
     *
     */
    private fun startTemplatePuzzle() {
        //防止快速点击跳往模板旋转页
        if (!RotationHelper.isClickAllowed()) {
            return
        }

        // Launched in lifecycleScope, so the work is cancelled if the activity is destroyed. The
        // coroutine body runs on the main thread alongside the handler's Runnables.
        lifecycleScope.launch {
            val context = this@RouterActivity

            val showDialog = Runnable {
                context.dialog =
                    DialogHelper.showLoadingDialog(context, context.getString(R.string.template_downloading))
                context.dialogStartTime = System.currentTimeMillis()
                context.dialogShowing = true
            }
            val dismissDialog = Runnable {
                context.dialog?.dismiss()
                context.dialogShowing = false
            }

            try {
                // only show the loading dialog when the download takes longer than 300 ms
                handler.postDelayed(showDialog, 300L)
                val arguments = intent.getStringExtra("KEY_ARGUMENTS") ?: ""
                val templateId = TemplateUtil.parseTemplateId(arguments)
                val templateModel = repository.getTemplateThenDownload(templateId)
                // The picker's limit is the template's frame count rather than
                // KEY_MAX_PHOTO_COUNT, and that same count is passed on to the editor.
                val photoCount = TemplateUtil.countPhotoFrames(templateModel)

                // Example: a dialog shown at 300 ms with the download done at 450 ms gives a diff
                // of 150, so dismissDialog is posted 350 ms later; a diff of 600 dismisses it at
                // once. If the dialog never appeared, its pending post is removed so it cannot pop
                // up over the picker.
                if (dialogShowing) {
                    // keep a shown dialog visible for at least 500 ms
                    val now = System.currentTimeMillis()
                    val diff = now - dialogStartTime
                    if (diff >= 500L) {
                        dialog?.dismiss()
                        dialogShowing = false
                    } else {
                        handler.postDelayed(dismissDialog, 500L - diff)
                    }
                } else {
                    handler.removeCallbacks(showDialog)
                }
                // The picker opens straight away, even while a shown dialog is still waiting for
                // its delayed dismiss.
                PhotoPickerLauncher.launch(
                    activity = this@RouterActivity,
                    maxPhoto = photoCount,
                    drafts = false,
                    onCancel = { finish() },
                    onPhotoPicked = { data ->
                        if (!data.items.isNullOrEmpty()) {
                            val photos = arrayListOf<String>()
                            for (i in data.items) {
                                photos.add(i.path)
                            }
                            PuzzleEditorActivity.launcher.startTemplateEditor(
                                this@RouterActivity,
                                photos,
                                templateId,
                                photoCount,
                                arguments,
                                false
                            )
                            finish()
                            return@launch
                        }
                        ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
                    }
                )
            } catch (e: Exception) {
                // Any exception thrown while parsing the id, downloading or counting frames shows
                // the error message. It also tears down the dialog and both pending posts, so
                // nothing appears after finish, and then closes the activity.
                ToastHelper.showToast(ExceptionMessagesKt.withExceptionMessage(e, e.message ?: ""))
                dialog?.dismiss()
                handler.removeCallbacks(showDialog)
                handler.removeCallbacks(dismissDialog)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        funcType = intent.getIntExtra("KEY_FUNC_TYPE", funcType)
        // Each function type maps to one flow. A value matching none of them starts nothing, and
        // the activity stays on its layout without finishing.
        when {
            funcType == EditorConstants.FuncTypes.templatePuzzle() -> {
                startTemplatePuzzle()
            }
            funcType == EditorConstants.FuncTypes.sticker() -> {
                startStickerEditor()
            }
            funcType == EditorConstants.FuncTypes.default() -> {
                startDefaultEditor()
            }
            funcType == EditorConstants.FuncTypes.mode() -> {
                startModeEditor()
            }
            funcType == EditorConstants.FuncTypes.sizeChecked() -> {
                startSizeCheckedEditor()
            }
        }
    }
}
