package repository

import server.ResServer

/**
 * One resource server (stubs/server) per test sandbox, started in-process on a free port; the app reaches it
 * through the run's res.server.url setting.
 */
object LocalResServer {
    val baseUrl: String by lazy {
        ResServer.start(0).also { System.setProperty("res.server.url", it) }
    }
}
