package repository

import app.network.ApiClient
import com.evrovex.puzzle.helper.net.dto.SignatureDto
import network.api.DynamicUrlApi
import network.api.SignatureApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import app.editor.util.RequestSigner
import java.io.File

class CommonRepository {
    private val commonApi : SignatureApi by lazy {
        ApiClient.createSignatureApi()
    }

    private val uploadApi : DynamicUrlApi by lazy {
        ApiClient.createDynamicUrlApi()
    }

    suspend fun getSignature(fileName : String) : SignatureDto {
        val body = RequestSigner.buildRequestBody(mapOf("fileName" to fileName))
        val result = commonApi.fetchSignature(body);
        // Only busCode "0" counts as success; any other code becomes an Exception carrying busMsg.
        if (result.busCode == "0") {
            return result
        } else {
            throw Exception(result.busMsg)
        }
    }

    suspend fun uploadImage(url : String, params : Map<String, String>, file: File) : ResponseBody {
        val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        val response = uploadApi.requestUrl(url, params, requestBody)
        return response
    }
}
