package app.network

import com.evrovex.App
import com.evrovex.puzzle.R
import network.api.DynamicUrlApi
import network.api.ResApi
import network.api.SignatureApi
import network.api.WorkApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Retrofit services of the resource server, on one OkHttp client, with responses read by JsonConverterFactory.
 */
object ApiClient {

    /**
     * One client shared by every service, created on first use, so they all share its connection
     * pool.
     */
    private val client by lazy { OkHttpClient() }

    /**
     * The server's base URL: the system property res.server.url when a run sets it, else the string resource
     * res_server_url. Read each time a service is made.
     */
    val baseUrl: String
        get() = System.getProperty("res.server.url") ?: App.instance.getString(R.string.res_server_url)

    /**
     * A new Retrofit is built per service, so a changed property applies to the next one made.
     * Retrofit rejects a base URL that does not end in "/".
     */
    private fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(JsonConverterFactory.createDefault())
        .build()

    fun createResApi(): ResApi = retrofit().create(ResApi::class.java)

    fun createSignatureApi(): SignatureApi = retrofit().create(SignatureApi::class.java)

    fun createDynamicUrlApi(): DynamicUrlApi = retrofit().create(DynamicUrlApi::class.java)

    fun createWorkApi(): WorkApi = retrofit().create(WorkApi::class.java)
}
