package app.tls.adapter

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

/** A socket adapter for Conscrypt. */
class ConscryptSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    override fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    /**
     * Non-Conscrypt sockets report no selected protocol instead of failing.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Session tickets and ALPN are set only on Conscrypt sockets; others are left untouched.
        if (isSupported(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val applicationProtocols =
                Platform
                    .alpnProtocolNames(protocols)
                    .toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, applicationProtocols)
        }
    }

    class Factory {
        fun get_provider(): SocketAdapterFactory.Creator = provider
    }

    companion object {
        val factory = Factory()

        @get:JvmStatic
        val provider: SocketAdapterFactory.Creator =
            object : SocketAdapterFactory.Creator {
                // Requires both the Conscrypt platform and a Conscrypt socket.
                override fun isSupported(sslSocket: SSLSocket): Boolean =
                    ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

                override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
            }
    }
}
