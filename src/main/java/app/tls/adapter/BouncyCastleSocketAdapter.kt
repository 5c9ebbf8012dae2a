package app.tls.adapter

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = BouncyCastlePlatform.isSupported

    override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Throws ClassCastException for non-BouncyCastle sockets, so check isSupported(sslSocket)
        // first.
        val socketIntent = (sslSocket as BCSSLSocket).applicationProtocol
        // Null and empty both mean no protocol was negotiated.
        return if (socketIntent == null || socketIntent == "") null else socketIntent
    }

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that are not BouncyCastle sockets are left unchanged.
        if (isSupported(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val socketParameters = bcSocket.parameters
            val applicationProtocols =
                Platform
                    .alpnProtocolNames(protocols)
                    .toTypedArray()
            socketParameters.applicationProtocols = applicationProtocols
            // The changed parameters are set back on the socket as a whole.
            bcSocket.parameters = socketParameters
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
                // Requires both the BouncyCastle platform and a BouncyCastle socket.
                override fun isSupported(sslSocket: SSLSocket): Boolean =
                    BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

                override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
            }
    }
}
