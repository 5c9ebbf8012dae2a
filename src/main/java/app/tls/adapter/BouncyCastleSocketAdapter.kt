/*
 * Adapts BouncyCastle JSSE sockets for OkHttp's platform layer: it sets the ALPN protocol list on
 * a socket and reads back the negotiated protocol. The companion provider is a deferred factory.
 * It matches a socket only when BouncyCastle is supported and the socket is a BCSSLSocket, and it
 * creates a new adapter for each match.
 */
package app.tls.adapter

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Throws ClassCastException for non-BouncyCastle sockets, so check matchesSocket(sslSocket)
        // first.
        val socketIntent = (sslSocket as BCSSLSocket).applicationProtocol
        return if (socketIntent == null || socketIntent == "") null else socketIntent
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Non-BouncyCastle sockets are left untouched. The hostname is not used, and session
        // tickets are not set here.
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // The parameters object is read, given the ALPN names and written back so that the
            // change takes effect.
            val socketParameters = bcSocket.parameters
            val applicationProtocols =
                Platform
                    .alpnProtocolNames(protocols)
                    .toTypedArray()
            socketParameters.applicationProtocols = applicationProtocols
            bcSocket.parameters = socketParameters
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
                override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

                // The socket argument is ignored, and each call returns a fresh adapter.
                override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
            }
    }
}
