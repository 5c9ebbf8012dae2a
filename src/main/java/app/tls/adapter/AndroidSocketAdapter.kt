/*
 * Configures TLS sockets through the platform SSLSockets API for OkHttp's platform layer.
 * configureTlsExtensions turns on session tickets and sets the ALPN protocol list.
 * getSelectedProtocol reads back the negotiated protocol. The companion Factory allows both only
 * on Android at API level Q (29) or later.
 */
package app.tls.adapter

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

/**
 * 通过Android 10的SSLSockets API 为SSLSocket配置TLS扩展.
 */
@SuppressLint("NewApi")
class AndroidSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = factory.isAvailable()

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val socketParameters = sslSocket.applicationProtocol

        // An empty string and null both mean no protocol was negotiated, and both are reported as
        // null.
        return if (socketParameters == null || socketParameters == "") {
            null
        } else {
            socketParameters
        }
    }

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // The parameters are read, given the ALPN names and set back on the socket, because
            // changing the returned object alone does not update the socket.
            val sslParameters = sslSocket.sslParameters
            val applicationProtocols =
                Platform
                    .alpnProtocolNames(protocols)
                    .toTypedArray()
            sslParameters.applicationProtocols = applicationProtocols
            sslSocket.sslParameters = sslParameters
        } catch (illegalArgumentException: IllegalArgumentException) {
            // The exception is wrapped so that callers see the failure as an IOException.
            throw IOException("Android internal error", illegalArgumentException)
        }
    }

    class Factory {
        fun create(): SocketAdapter? = if (factory.isAvailable()) AndroidSocketAdapter() else null

        fun isAvailable(): Boolean =
            Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    companion object {
        val factory = Factory()
    }
}
