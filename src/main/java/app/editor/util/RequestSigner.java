package app.editor.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.network.JsonRequestBody;
import kotlin.jvm.internal.Intrinsics;
import app.network.CryptoUtil;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Request bodies for the resource server: the parameters as one JSON object, either plain or sealed in the same
 * envelope the responses use ({"encode":"true","data":...}).
 */
public final class RequestSigner {
    public static final RequestSigner INSTANCE = new RequestSigner();
    /**
     * Key and IV texts of sealed requests; the server holds the same two texts.
     */
    private static final String REQUEST_KEY = "puzzle-request-key";
    private static final String REQUEST_IV = "puzzle-request-iv";

    public static final RequestBody buildRequestBody(Map<String, ? extends Object> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // The plain body is the parameter map as one JSON object, sent as application/json.
        return JsonRequestBody.create(new JSONObject(params).toString());
    }

    /**
     * The parameters' JSON is encrypted by CryptoUtil into the envelope's data field.
     */
    public static final RequestBody getEncryptRequestBody(Map<String, ? extends Object> params) {
        try {
            Intrinsics.checkNotNullParameter(params, "params");
            byte[] plain = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
            JSONObject envelope = new JSONObject();
            // "encode" is the string "true", not a boolean, which is how JsonResponseBodyConverter
            // compares it.
            envelope.put("encode", "true");
            // CryptoUtil derives the AES key and IV from these texts, so the server must use
            // exactly the same two strings.
            envelope.put("data", CryptoUtil.encrypt(plain, REQUEST_KEY, REQUEST_IV));
            return JsonRequestBody.create(envelope.toString());
        } catch (Throwable throwable) {
            // Rethrown unchecked, so callers get the original exception type without a throws
            // clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The value under name as text, or fallback when it is absent or JSON null.
     */
    public static final String optString(JSONObject json, String name, String fallback) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(name, "name");
        // isNull is checked first because optString returns the text "null" for a JSON null value.
        return json.isNull(name) ? fallback : json.optString(name, fallback);
    }

    // Rethrows checked exceptions such as GeneralSecurityException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable leaves here unchanged. The return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
