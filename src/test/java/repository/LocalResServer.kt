package repository

import server.ResServer

/**
 * One resource server (stubs/server) per test sandbox, started in-process on a free port; the app reaches it
 * through the run's res.server.url setting, set again on each access since tests of other servers change it.
 */
object LocalResServer {
    /**
     * Started once, on first access; later accesses reuse the same URL.
     */
    private val started: String by lazy { ResServer.start(0) }

    val baseUrl: String
        get() = started.also { System.setProperty("res.server.url", it) }
}
