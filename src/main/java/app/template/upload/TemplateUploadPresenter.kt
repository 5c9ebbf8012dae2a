/*
 * Uploads an edited template from the editor activity. save runs a coroutine that gets a work id,
 * uploads the compressed preview, uploads each item's local resource and stores its remote URL on
 * the model, then posts the gzipped model JSON. Both image uploads ask for a signed target for a
 * storage key, then send the file there.
 */
package app.template.upload

import androidx.lifecycle.lifecycleScope

import ui.base.BasePresenter

import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.TemplateModel
import com.evrovex.puzzle.ui.activity.editor.TemplateEditorActivity

import app.util.FileNamesKt.uniqueFileName
import app.util.ExceptionMessagesKt.withExceptionMessage

import gson.GsonProvider

import kotlinx.coroutines.launch

import repository.CommonRepository
import repository.TemplateRepository

import app.editor.util.BitmapSizeHelper
import app.editor.util.GzipCodec
import app.editor.util.LubanHelper

import java.io.File

class TemplateUploadPresenter(
    private val activity: TemplateEditorActivity
) : BasePresenter<TemplateEditorActivity>() {

    private val storageService: CommonRepository by lazy { CommonRepository() }
    private val uploadService: TemplateRepository by lazy { TemplateRepository() }

    fun save(
        templateModel: TemplateModel,
        templatePreview: File
    ) {
        // Runs in the activity's lifecycle scope, so the upload is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            try {
                var uid = "YOUR_USER_ID"

                view?.showLoading(activity.getString(R.string.template_uploading))

                // 获取作品id
                var workId = uploadService.getWorkUUID(uid)

                // 获取作品预览图并上传
                val render = LubanHelper.compressSingle(activity, templatePreview)
                val renderImg = uploadPreview(render, workId)

                // 上传作品的资源并记录远程地址
                uploadResource(templateModel, workId)
                val content = GsonProvider.INSTANCE.createGson().toJson(templateModel)

                val size = BitmapSizeHelper.getImageSize(templatePreview)

                val params = mapOf(
                    "uid" to uid,
                    "workId" to workId,
                    "renderImg" to renderImg,
                    "totalHeight" to size.height * 1f / size.width,
                    "pageHeight" to size.height,
                    "pageWidth" to size.width,
                    "content" to (GzipCodec.compress(content) ?: ""),
                    "compressFlag" to 1
                )
                uploadService.save(params)

                view?.onTemplateUploaded()
                view?.hideLoading()
            } catch (e: Exception) {
                // Any failure in the chain, including a null signature hitting !!, ends up here,
                // so the loading indicator is hidden on both paths.
                e.printStackTrace()
                view?.showToast(
                    withExceptionMessage(e,
                        activity.getString(R.string.template_upload_failed)
                    )
                )
                view?.hideLoading()
            }
        }
    }

    private suspend fun uploadPreview(file: File, workId: String): String {

        // The returned URL is imgUrl + "/" + key, so it keeps the uid/work/workId folder layout.
        var key = "${"YOUR_USER_ID"}/work/$workId/${uniqueFileName(file)}"
        val data = storageService.getSignature(key).data!!
        val renderImg = data.imgUrl
        val uploadUrl = data.uploadUrl
        val headerMap = mapOf("Host" to data.headers!!.host, "Content-Type" to data.headers!!.contentType)
        storageService.uploadImage(uploadUrl, headerMap, file)

        return "$renderImg/$key"
    }

    private suspend fun uploadResource(
        model: TemplateModel,
        workId: String
    ) {
        model.data.forEach {
            var resourceFile = it.uploadResource
            // Items with no file, or whose file is missing on disk, are skipped and keep their
            // current remote URL.
            if (resourceFile != null && resourceFile.exists()) {

                var uid = "YOUR_USER_ID"
                // Resources go in an img subfolder, apart from the preview.
                var key = "$uid/work/$workId/img/${uniqueFileName(resourceFile)}"
                val data = storageService.getSignature(key).data!!
                val renderImg = data.imgUrl
                val uploadUrl = data.uploadUrl
                val headerMap = mapOf("Host" to data.headers!!.host, "Content-Type" to data.headers!!.contentType)
                storageService.uploadImage(uploadUrl, headerMap, resourceFile)

                it.setRemoteResUrl("$renderImg/$key")
            }
        }
    }
}
