/*
 * Adapts Conscrypt sockets for OkHttp's platform layer through Conscrypt's static helpers.
 * Configuring a socket enables session tickets and sets the ALPN protocol list, and the negotiated
 * protocol can then be read back. The companion provider matches a socket only when Conscrypt is
 * supported and the socket is a Conscrypt one, and it creates a new adapter each time.
 */
package app.tls.adapter

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.conscrypt.Conscrypt

/** A socket adapter for Conscrypt. */
class ConscryptSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // A non-matching socket is left unconfigured, and the hostname is not used.
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val applicationProtocols =
                Platform
                    .alpnProtocolNames(protocols)
                    .toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, applicationProtocols)
        }
    }

    class Factory {
        fun get_provider(): DeferredSocketAdapter.Factory = provider
    }

    companion object {
        val factory = Factory()

        @get:JvmStatic
        val provider: DeferredSocketAdapter.Factory =
            object : DeferredSocketAdapter.Factory {
                // Because of short-circuiting, isConscrypt is called only when ConscryptPlatform
                // reports support.
                override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

                override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
            }
    }
}
