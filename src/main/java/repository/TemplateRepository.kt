/*
 * Fetches a work UUID and saves a work through a lazily created API, signing each request body
 * with RequestSigner. Both calls treat busCode "0" as success and otherwise throw an Exception
 * carrying busMsg.
 */
package repository

import app.editor.util.RequestSigner
import app.network.ApiClient
import com.evrovex.puzzle.helper.net.dto.SaveWorkResultDto
import com.evrovex.puzzle.helper.net.dto.WorkUUIDDto
import network.api.WorkApi

class TemplateRepository {
    private val api : WorkApi by lazy {
        ApiClient.createWorkApi()
    }

    suspend fun getWorkUUID(uid : String) : String {
        val body = RequestSigner.buildRequestBody(mapOf("uid" to uid))
        val result: WorkUUIDDto = api.getWorkUuid(body)
        if (result.busCode == "0") {
            // If a successful response has null data, this throws a NullPointerException instead
            // of the busMsg exception.
            val data = result.data!!;
            return data.workId
        } else {
            throw Exception(result.busMsg)
        }
    }

    suspend fun save(map : Map<String, Any>) :  Unit {
        val body = RequestSigner.buildRequestBody(map)
        val result: SaveWorkResultDto = api.saveWork(body);
        if (result.busCode == "0") {
            return
        } else {
            throw Exception(result.busMsg)
        }
    }
}
