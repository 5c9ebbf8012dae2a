/*
 * Robolectric tests for the sticker and flower-text presenters, each bound to a plain Fragment
 * hosted in a bare FragmentActivity. Their data comes through LocalResServer, which setUp reads
 * before any presenter exists. Each test then polls with waitFor until the presenter's callback
 * has fired.
 */
package app.sticker.presenter

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.sticker.view.FlowerTextListView
import app.sticker.view.StickerListView
import com.evrovex.puzzle.model.Sticker
import com.evrovex.puzzle.model.editor.FlowerModel
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.LocalResServer
import repository.ResRepository

@RunWith(RobolectricTestRunner::class)
class PanelPresentersTest {
    private lateinit var fragment: Fragment

    @Before
    fun setUp() {
        LocalResServer.baseUrl
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = Fragment()
        // commitNow attaches the fragment synchronously, so it already has a host when a presenter
        // builds its view model from it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
    }

    private fun waitFor(done: () -> Boolean) {
        // Gives up after ten seconds, idling the main looper between checks so posted callbacks
        // can run.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun colourChangingStickersAreCachedUnderTheLastPathSegment() {
        var loaded = false
        val presenter = StickerListPresenter(fragment)
        presenter.setView(object : StickerListView {
            override fun onStickerDownloaded(sticker: Sticker) {}
            override fun hideLoading() { loaded = true }
        })
        // Set before loadStickerList so the load is made for this tag with colour-changing
        // stickers on.
        presenter.getViewModel().setKeyword("tag-shapes")
        presenter.getViewModel().setColorChangingSticker(true)
        presenter.loadStickerList(1)
        waitFor { loaded }
        // resImg is <base>files/sticker-star.png: the id, and so the cache file name, is "sticker-star".
        assertEquals(listOf("sticker-star", "sticker-cat"), presenter.getViewModel().getStickers().map { it.id })
    }

    @Test
    fun flowerShadowRatiosAreTakenFromTheirOwnOffsets() {
        val dto = runBlocking { ResRepository().getFlowerTextList("tag-greetings") }[0]
        val pos = dto.textPos
        // Worked numbers: with size 0.1, dx 0.01 and dy 0.03 the expected ratios are 0.01/0.1 =
        // 0.1 and 0.03/0.1 = 0.3. Each ratio is its own offset divided by size, so a mix-up of dx
        // and dy would show.
        pos.size = 0.1f
        pos.shadowDx = 0.01f
        pos.shadowDy = 0.03f
        // The edited values are serialised back into the DTO as JSON before it is loaded.
        dto.setTextPos(Gson().toJson(pos))
        var model: FlowerModel? = null
        val presenter = FlowerTextListPresenter(fragment)
        presenter.setView(object : FlowerTextListView {
            override fun onFlowerSelected(flowerModel: FlowerModel) { model = flowerModel }
        })
        presenter.loadFlower(dto)
        waitFor { model != null }
        assertEquals(0.1f, model!!.shadowDxRatio, 1e-4f)
        assertEquals(0.3f, model!!.shadowDyRatio, 1e-4f)
    }
}
