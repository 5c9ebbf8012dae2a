/*
 * Retrofit PUT to a URL supplied on each call, with caller-supplied headers and a raw body; as a
 * suspend function it yields the raw ResponseBody.
 */
package network.api;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface DynamicUrlApi {
    @PUT
    Object requestUrl(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body, Continuation<? super ResponseBody> continuation);
}
