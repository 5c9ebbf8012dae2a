package com.evrovex.puzzle.ui.activity.editor

import android.graphics.Bitmap
import android.os.Looper
import android.util.Size
import android.widget.EditText
import app.editor.util.GzipCodec
import app.editor.util.RequestSigner.buildRequestBody
import app.network.ApiClient
import app.stitch.PuzzleImageView
import com.evrovex.puzzle.R
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.ResServer
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateEditorActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Opens the editor, chooses 400 x 300 and puts one photo frame of [photo] on the blank template. */
    private fun templateWithPhotoFrame(photo: File): TemplateEditorActivity {
        val activity = Robolectric.buildActivity(TemplateEditorActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.widthInput).setText("400")
        activity.findViewById<EditText>(R.id.heightInput).setText("300")
        activity.findViewById<android.view.View>(R.id.confirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.findViewById<PuzzleEditorView>(R.id.templateEditor)
        val model = ImageWidgetModel(editor.canvasSize).apply {
            type = "photoFrame"
            image = photo.path
            widthRatio = 0.5f
            heightRatio = 0.5f
            centerXRatio = 0.5f
            centerYRatio = 0.5f
            setEditorSize(editor.canvasSize)
        }
        editor.addView(PuzzleImageView(activity, model))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun photo(): File = folder.newFile("photo.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun uploadAndWait(activity: TemplateEditorActivity, until: () -> Boolean) {
        activity.findViewById<android.view.View>(R.id.uploadButton).performClick()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aTemplateOfAChosenSizeWithAPhotoFrameIsUploaded() = runBlocking {
        val store = folder.newFolder("store")
        System.setProperty("res.server.store", store.path)
        System.setProperty("res.server.url", ResServer.start(0))
        System.clearProperty("res.server.store")
        val photo = photo()
        val bytes = photo.readBytes()
        val activity = templateWithPhotoFrame(photo)
        uploadAndWait(activity) { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val workFile = File(store, "works").listFiles()!!.single()
        val work = com.google.gson.JsonParser.parseString(workFile.readText()).asJsonObject
        val saved = ApiClient.createGameApi().getTemplateData(buildRequestBody(mapOf("templateId" to workFile.nameWithoutExtension))).data!!
        val content = GzipCodec.decompress(saved.content)!!
        assertTrue(content.contains("\"width\":400"))
        val resource = Regex("http[^\"]*/img/[^\"]*").find(content)!!.value
        val http = OkHttpClient()
        assertArrayEquals(bytes, http.newCall(Request.Builder().url(resource).build()).execute().body!!.bytes())
        val preview = http.newCall(Request.Builder().url(work["renderImg"].asString).build()).execute()
        assertEquals(200, preview.code)
    }

    @Test
    fun aFailedSignatureShowsUploadFailed() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val answer = if (exchange.requestURI.path.endsWith("api/work/uuid"))
                """{"reCode":"0","busCode":"0","encode":"false","data":{"workId":"w1"}}"""
            else """{"reCode":"500","reMsg":"denied","encode":"false"}"""
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("res.server.url", "http://127.0.0.1:${server.address.port}/")
        try {
            val activity = templateWithPhotoFrame(photo())
            uploadAndWait(activity) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(R.string.template_upload_failed) + "(denied)", ShadowToast.getTextOfLatestToast())
            assertTrue(!activity.isFinishing)
        } finally {
            server.stop(0)
            System.clearProperty("res.server.url")
        }
    }
}
