/*
 * Wraps an already serialized JSON string as an OkHttp request body labelled application/json with
 * UTF-8, encoding the text only when OkHttp writes the body out.
 */
package app.network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {
    private static final MediaType MEDIA_TYPE =
            MediaType.get("application/json; charset=utf-8");
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public static RequestBody create(String content) {
        return new JsonRequestBody(content);
    }

    private String content;

    private JsonRequestBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // create accepts null content; it only fails here, when the body is actually written.
        if (content == null) throw new NullPointerException("content == null");
        byte[] b = content.getBytes(UTF8);
        // Offset 0 with length b.length always fits the array, so this check passes for any
        // content, the empty string included.
        Util.checkOffsetAndCount(b.length, (long) 0, b.length);
        sink.write(b, 0, b.length);
    }
}
