/*
 * Retrofit suspend call that POSTs a caller-built body and yields the parsed SignatureDto through
 * the continuation.
 */
package network.api;

import com.evrovex.puzzle.helper.net.dto.SignatureDto;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignatureApi {
    @POST("common/obs/signature")
    Object fetchSignature(@Body RequestBody request, Continuation<? super SignatureDto> continuation);
}
