package repository

import app.download.FileDownloader
import app.editor.util.ZipUtil
import com.evrovex.puzzle.model.editor.BackgroundWidgetModel
import com.evrovex.puzzle.model.editor.FlowerModel
import com.evrovex.puzzle.model.editor.ImageWidgetModel
import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel
import com.evrovex.puzzle.model.editor.StickerWidgetModel
import com.evrovex.puzzle.model.editor.TextWidgetModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var repository: ResRepository

    @Before
    fun setUp() {
        LocalResServer.baseUrl
        repository = ResRepository()
    }

    @Test
    fun brandsAndStickersArePickedByBrandAndTagAndPaged() = runBlocking {
        assertEquals(listOf("brand-cute", "brand-travel"), repository.getStickerTabList().map { it.brandId })
        assertEquals(listOf("sticker-cat", "sticker-dog"), repository.getStickerList("brand-cute", 1, 2).map { it.pasterId })
        assertEquals(listOf("sticker-star"), repository.getStickerList("brand-cute", 2, 2).map { it.pasterId })
        assertEquals(listOf("sticker-plane"), repository.getStickerList("brand-travel").map { it.pasterId })
        assertEquals(listOf("Circle", "Square"), repository.getColorChangingStickerList("tag-shapes").map { it.title })
    }

    @Test
    fun tagListsAnswerTheResTypeAskedForAlsoWhenTheRequestIsSealed() = runBlocking {
        assertEquals(listOf("tag-shapes", "tag-hearts"), repository.getTextStickerTagList().map { it.id })
        assertEquals(listOf("Greetings"), repository.getFlowerTagList().map { it.name })
        assertEquals(listOf("tag-film", "tag-mood"), repository.getFilterTagList().map { it.id })
    }

    @Test
    fun filtersOfATagAndTheirLookupTable() = runBlocking {
        val filters = repository.getFilterList("tag-film")
        assertEquals(listOf("filter-warm", "filter-cool"), filters.map { it.id })
        assertTrue(filters.all { it.tagId == "tag-film" })
        val lut = FileDownloader.downloadSuspend(repository.getFilterDownloadInfo("filter-warm").resImg, folder.newFile())
        val bytes = lut.readBytes()
        assertEquals(0x89.toByte(), bytes[0])
        assertEquals("PNG", String(bytes, 1, 3))
        assertEquals(512, readInt(bytes, 16))
        assertEquals(512, readInt(bytes, 20))
    }

    @Test
    fun fontsAndTheirZipHoldingTheFont() = runBlocking {
        val fonts = repository.getFontList()
        assertEquals(listOf("dejavu-sans", "dejavu-serif"), fonts.map { it.key })
        val zip = FileDownloader.downloadSuspend(repository.getFontDownloadInfo("font-sans").downloadUrl, folder.newFile())
        val ttf = folder.newFile()
        ZipUtil.extractFirstFile(zip, ttf)
        assertArrayEquals(File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").readBytes(), ttf.readBytes())
    }

    @Test
    fun flowerTextsOfATagCarryTheirTextPosition() = runBlocking {
        val flowers = repository.getFlowerTextList("tag-greetings")
        assertEquals(listOf("Hello", "Thanks"), flowers.map { it.textPos.text })
        assertEquals("dejavu-serif", flowers[1].fontKey)
    }

    @Test
    fun backgroundsArePagedAndDownloadInfoIsTheOneAskedFor() = runBlocking {
        assertEquals(listOf("bg-sand"), repository.getBackgroundList(1, 1).map { it.bgId })
        assertEquals(listOf("bg-sea"), repository.getBackgroundList(2, 1).map { it.bgId })
        val info = repository.getBackgroundDownloadInfo("bg-sea")
        assertEquals("bg-sea", info.bgId)
        assertTrue(info.resImg, info.resImg.endsWith("/files/bg-sea.png"))
    }

    @Test
    fun layoutsOfAnImageCountBecomeLinkedCells() = runBlocking {
        val twos = repository.getLayoutTemplateList(2)
        assertEquals(listOf("layout-2-columns", "layout-2-rows"), twos.map { it.layoutId })
        assertTrue(twos.all { it.layoutList.size == 2 })
        val three = repository.getLayoutTemplateList(3).single()
        assertEquals(3, three.layoutList.size)
        assertEquals(0.333f, three.layoutList[1].leftRatio, 0.0001f)
    }

    @Test
    fun templateThenDownloadWritesEachResourceFile() = runBlocking {
        assertEquals(listOf("tpl-duo"), repository.getTemplateList(2).map { it.templateId })
        val template = repository.getTemplateThenDownload("tpl-party")
        assertEquals(1080, template.size.width)
        val byType = template.data.associateBy { it.type }
        assertFile((byType["background"] as BackgroundWidgetModel).localImage)
        assertFile((byType["sticker"] as StickerWidgetModel).localImage)
        assertFile((byType["image"] as ImageWidgetModel).image)
        assertFile((byType["image"] as ImageWidgetModel).localFilterPath)
        assertFile((byType["photoFrame"] as PhotoFrameWidgetModel).localFilterPath)
        val serif = File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf").readBytes()
        assertArrayEquals(serif, File((byType["text"] as TextWidgetModel).localFont).readBytes())
        val flower = byType["flower"] as FlowerModel
        assertArrayEquals(File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").readBytes(), File(flower.localFont).readBytes())
        assertFile(flower.localBgImage)
    }

    @Test
    fun aFailedEnvelopeBecomesTheErrorTheCallerShows() = runBlocking {
        val error = runCatching { repository.getFilterDownloadInfo("filter-none") }.exceptionOrNull()
        assertEquals("no filters entry with filterId filter-none", error?.message)
        val missing = runCatching { repository.getTemplateList(1, page = 0) }.exceptionOrNull()
        assertEquals("page and pageSize start at 1", missing?.message)
    }

    private fun assertFile(path: String) {
        assertTrue(path, File(path).isFile && File(path).length() > 0)
    }

    private fun readInt(bytes: ByteArray, at: Int): Int =
        (bytes[at].toInt() and 0xff shl 24) or (bytes[at + 1].toInt() and 0xff shl 16) or
            (bytes[at + 2].toInt() and 0xff shl 8) or (bytes[at + 3].toInt() and 0xff)
}
