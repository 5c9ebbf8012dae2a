/*
 * Checks template editing end to end under Robolectric, from Flutter method calls on
 * `MainActivity` through the editors to the uploaded result. The first test builds a template with
 * two photo frames, a sticker and a text, and uploads it to `ResServer`. It then reads the stored
 * work and its gzip-compressed content back over HTTP and opens the template with two picked
 * photos. The second test points uploads at a local `HttpServer` that fails every request but one
 * and expects an error toast. Tests share JVM system properties and the main looper, which is
 * idled by hand after each UI step.
 */
package com.evrovex.puzzle.ui.activity.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import app.editor.EditorPath
import app.editor.util.GzipCodec
import app.editor.util.RequestSigner.buildRequestBody
import app.network.ApiClient
import app.stitch.PhotoFrameView
import com.evrovex.puzzle.MainActivity
import com.evrovex.puzzle.R
import com.evrovex.puzzle.RouterActivity
import com.evrovex.puzzle.widget.puzzle.PuzzleEditorView
import com.sun.net.httpserver.HttpServer
import constants.EditorConstants
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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
    /**
     * Kotlin needs the `get:` target so JUnit sees the rule on the public getter rather than on
     * the private backing field.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun closeEditors() = EditorPath.closeEditors()

    /** Opens the editor, chooses 400 x 300 and puts one photo frame of [photo] on the blank template. */
    private fun templateWithPhotoFrame(photo: File): TemplateEditorActivity {
        val activity = Robolectric.buildActivity(TemplateEditorActivity::class.java).setup().get()
        chooseSize(activity)
        activity.findViewById<PuzzleEditorView>(R.id.templateEditor).addTemplatePhotoFrame(photo.path)
        // Posted work from adding the frame runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun chooseSize(activity: TemplateEditorActivity) {
        activity.findViewById<EditText>(R.id.widthInput).setText("400")
        activity.findViewById<EditText>(R.id.heightInput).setText("300")
        activity.findViewById<View>(R.id.confirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Delivers the call on the jump-to channel as the Dart page would, passing no reply callback,
     * so any reply is dropped; `main` must be a `FlutterActivity` with an attached engine.
     */
    private fun send(main: MainActivity, method: String, argument: String?) {
        (main as FlutterActivity).flutterEngine!!.dartExecutor.dartMessenger
            .send("com.flutter.puzzle/edit.jumpto", MethodCall(method, argument), null)
    }

    /**
     * An 8 x 8 PNG, enough for one photo frame.
     */
    private fun photo(): File = folder.newFile("photo.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Taps upload, then idles and polls up to 200 times with 50 ms sleeps, about 10 seconds in
     * all. If `until` never holds it returns quietly and the caller's assertion reports the
     * failure.
     */
    private fun uploadAndWait(activity: TemplateEditorActivity, until: () -> Boolean) {
        activity.findViewById<android.view.View>(R.id.uploadButton).performClick()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aTemplateWithTwoPhotoFramesAStickerAndATextIsUploadedAndOpensWithThePickedPhotos() {
        val store = folder.newFolder("store")
        // The store property is set only around the start call and cleared straight after, while
        // the URL property stays for the rest of the test.
        System.setProperty("res.server.store", store.path)
        System.setProperty("res.server.url", ResServer.start(0))
        System.clearProperty("res.server.store")
        // Newest first in the picker: c (the sticker), b, a.
        val dir = folder.newFolder("photos")
        // Widths 40, 41 and 42 and three colours give each PNG different bytes, so each widget's
        // file can be matched to exactly one photo.
        val photos = listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, colour ->
            File(dir, "${'a' + i}.png").apply {
                outputStream().use { Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // Timestamps rise by 10 seconds per file, so c.png is the newest and a.png the
                // oldest.
                setLastModified(1_700_000_000_000L + i * 10_000)
            }
        }
        System.setProperty("picker.photos.dir", dir.path)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            send(main, "jumpToCreateTemplatePage", null)
            // The editor is built from the intent `MainActivity` started for
            // `jumpToCreateTemplatePage`.
            val activity = Robolectric.buildActivity(TemplateEditorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            chooseSize(activity)
            activity.findViewById<View>(R.id.addPhotoFrameButton).performClick()
            EditorPath.pick(activity, 3, 2, 1)
            activity.findViewById<View>(R.id.addStickerButton).performClick()
            EditorPath.pick(activity, 3, 0)
            activity.findViewById<View>(R.id.addTextButton).performClick()
            // A successful upload finishes the editor.
            uploadAndWait(activity) { activity.isFinishing }
            assertTrue(activity.isFinishing)

            // The work, its preview and each widget's file are on the server.
            val workFile = File(store, "works").listFiles()!!.single()
            // The single file under works is named by the template id, which later requests use as
            // `templateId`.
            val work = com.google.gson.JsonParser.parseString(workFile.readText()).asJsonObject
            val http = OkHttpClient()
            assertEquals(200, http.newCall(Request.Builder().url(work["renderImg"].asString).build()).execute().code)
            val saved = runBlocking {
                ApiClient.createResApi().getTemplateData(buildRequestBody(mapOf("templateId" to workFile.nameWithoutExtension))).data!!
            }
            // `content` is gzip-compressed JSON, so it is decompressed before parsing.
            val content = com.google.gson.JsonParser.parseString(GzipCodec.decompress(saved.content)!!).asJsonObject
            assertEquals(400, content["size"].asJsonObject["width"].asInt)
            val widgets = content["data"].asJsonArray.map { it.asJsonObject }
            assertEquals(listOf("photoFrame", "photoFrame", "sticker", "text"), widgets.map { it["type"].asString })
            // `zip` stops at the shorter list, so the three files are checked against the first
            // three widgets and the text widget is left out.
            widgets.zip(photos).forEach { (widget, file) ->
                assertArrayEquals(file.readBytes(), http.newCall(Request.Builder().url(widget["image"].asString).build()).execute().body!!.bytes())
            }

            // As a template it takes two picked photos in its two frames.
            send(main, "jumpToTemplatePage", "{\"templateData\":{\"templateId\":\"${workFile.nameWithoutExtension}\"}}")
            val router = Robolectric.buildActivity(RouterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            EditorPath.pick(router, 3, 0, 1)
            var next: Intent? = null
            // Idles until the router starts another activity and keeps that intent for the editor.
            EditorPath.idleUntil { shadowOf(router).nextStartedActivity?.also { next = it } != null }
            val editor = Robolectric.buildActivity(PuzzleEditorActivity::class.java, next).setup().get()
            val canvas = editor.findViewById<PuzzleEditorView>(R.id.puzzleEditor)
            // Frames fill in after setup, so the test waits until both are on the canvas.
            EditorPath.idleUntil { canvas.children.filterIsInstance<PhotoFrameView>().count() == 2 }
            assertEquals(EditorConstants.TEMPLATE, editor.viewModel.funcType)
            assertEquals(listOf(photos[2].path, photos[1].path), canvas.children.filterIsInstance<PhotoFrameView>().map { it.getWidgetModel().image }.toList())
        } finally {
            // Clearing the photo folder property keeps later tests from seeing this test's photos.
            System.clearProperty("picker.photos.dir")
        }
    }

    @Test
    fun aFailedSignatureShowsUploadFailed() {
        // Port 0 takes any free port, read back from `server.address` below, and backlog 0 uses
        // the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only the path ending in `api/work/uuid` succeeds. Every other request gets reCode 500
        // with reMsg "denied", which the toast shows in brackets.
        server.createContext("/") { exchange ->
            val answer = if (exchange.requestURI.path.endsWith("api/work/uuid"))
                """{"reCode":"0","busCode":"0","encode":"false","data":{"workId":"w1"}}"""
            else """{"reCode":"500","reMsg":"denied","encode":"false"}"""
            val body = answer.toByteArray()
            // The status is 200 even for the failure, which is carried in the JSON body; the
            // declared length must equal the bytes written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("res.server.url", "http://127.0.0.1:${server.address.port}/")
        try {
            val activity = templateWithPhotoFrame(photo())
            uploadAndWait(activity) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(R.string.template_upload_failed) + "(denied)", ShadowToast.getTextOfLatestToast())
            // After a failed upload the editor stays open.
            assertTrue(!activity.isFinishing)
        } finally {
            // Stopping the server and clearing its URL in `finally` keeps later tests off a dead
            // port.
            server.stop(0)
            System.clearProperty("res.server.url")
        }
    }
}
