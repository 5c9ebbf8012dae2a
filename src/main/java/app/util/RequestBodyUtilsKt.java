/*
 * Turns a map into an OkHttp RequestBody by passing it to RequestSigner.getEncryptRequestBody and
 * returning that result.
 */
package app.util;

import app.editor.util.RequestSigner;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;
import org.jetbrains.annotations.NotNull;

public final class RequestBodyUtilsKt {
    @NotNull
    public static final RequestBody encryptRequestBody(@NotNull Map<String, ? extends Object> $this$encryptRequestBody) {
        Intrinsics.checkNotNullParameter($this$encryptRequestBody, "<this>");
        RequestBody requestBody = RequestSigner.getEncryptRequestBody((Map) $this$encryptRequestBody);
        // A null result from the signer throws a NullPointerException here instead of reaching the
        // caller.
        Intrinsics.checkNotNullExpressionValue(requestBody, "getEncryptRequestBody(this)");
        return requestBody;
    }
}
