package repository

import app.editor.util.GzipCodec
import app.editor.util.RequestSigner.buildRequestBody
import app.network.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        LocalResServer.baseUrl
    }

    @Test
    fun aSignedUploadIsStoredAndServedAtItsAddress() = runBlocking {
        val key = "u1/work/w1/preview.png"
        val file = folder.newFile().apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val data = CommonRepository().getSignature(key).data!!
        val headers = mapOf("Host" to data.headers!!.host, "Content-Type" to data.headers!!.contentType)
        CommonRepository().uploadImage(data.uploadUrl, headers, file).close()
        val stored = OkHttpClient().newCall(Request.Builder().url("${data.imgUrl}/$key").build()).execute()
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), stored.body!!.bytes())
        val forged = OkHttpClient().newCall(Request.Builder().url(data.uploadUrl.replace("preview", "other"))
            .put(okhttp3.RequestBody.create(null, byteArrayOf(9))).build()).execute()
        assertEquals(403, forged.code)
    }

    @Test
    fun aCreatedWorkIsSavedAndReadBackAsATemplate() = runBlocking {
        val templates = TemplateRepository()
        val workId = templates.getWorkUUID("u1")
        val content = """{"size":{"width":100,"height":50},"data":[]}"""
        templates.save(mapOf("uid" to "u1", "workId" to workId, "content" to GzipCodec.compress(content), "compressFlag" to 1))
        val saved = ApiClient.createGameApi().getTemplateData(buildRequestBody(mapOf("templateId" to workId))).data!!
        assertEquals(1, saved.compressFlag)
        assertEquals(content, GzipCodec.decompress(saved.content))
        val error = runCatching { templates.save(mapOf("uid" to "u2", "workId" to workId, "content" to "x")) }.exceptionOrNull()
        assertEquals("no work $workId of this uid", error?.message)
    }
}
