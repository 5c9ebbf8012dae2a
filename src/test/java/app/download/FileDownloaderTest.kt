/*
 * Tests the downloader against a short-lived HTTP server on the loopback address and a free port.
 * Each test starts the server, runs one download into a temporary file, and stops the server in a
 * finally block. One test streams a body with no length and checks the flow's states and the saved
 * bytes. The other promises more bytes than it sends, and expects the suspending download to throw
 * an IOException and leave no file behind.
 */
package app.download

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.io.IOException
import org.junit.rules.TemporaryFolder

class FileDownloaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aBodySentInChunksWithNoLengthIsSavedWithNoNegativeProgress() = runBlocking {
        // Values repeat 0 to 255, so a dropped or reordered chunk changes the saved bytes.
        val body = ByteArray(20_000) { it.toByte() }
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            // A length of 0 makes the server send the body in chunks, with no Content-Length.
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val file = folder.newFile("body.bin")
            val states = FileDownloader.download("http://localhost:${server.address.port}/body.bin", file).toList()
            assertTrue(states.last() is DownloadState.Completed)
            // With no total known, every progress state must still report a percent within 0..100.
            assertTrue(states.filterIsInstance<DownloadState.Progress>().all { it.percent in 0..100 })
            assertArrayEquals(body, file.readBytes())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aBodyCutOffMidwayLeavesNoFileForTheCacheToReuse() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            // 20000 bytes are promised and 100 sent before the connection closes.
            exchange.sendResponseHeaders(200, 20_000)
            exchange.responseBody.write(ByteArray(100))
            // Closing after 100 of the 20000 promised bytes ends the body early.
            exchange.close()
        }
        server.start()
        try {
            val file = folder.newFile("cut.bin")
            val failed = runCatching {
                runBlocking { FileDownloader.downloadSuspend("http://localhost:${server.address.port}/cut.bin", file) }
            }
            assertTrue(failed.exceptionOrNull() is IOException)
            // The partial file must be gone, so nothing later takes it for a finished download.
            assertFalse(file.exists())
        } finally {
            server.stop(0)
        }
    }
}
