/*
 * Retrofit suspend endpoints for works: one POST obtains a WorkUUIDDto and the other saves a work,
 * returning SaveWorkResultDto; each takes a caller-built RequestBody.
 */
package network.api;

import com.evrovex.puzzle.helper.net.dto.SaveWorkResultDto;
import com.evrovex.puzzle.helper.net.dto.WorkUUIDDto;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WorkApi {
    @POST("api/work/save")
    Object saveWork(@Body RequestBody requestBody, Continuation<? super SaveWorkResultDto> continuation);

    @POST("api/work/uuid")
    Object getWorkUuid(@Body RequestBody requestBody, Continuation<? super WorkUUIDDto> continuation);
}
