package k9;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import sf.c0_2;
import sf.x_2;

/**
 * Request body holding a ready-made JSON string, encoded as UTF-8 only when it is written.
 */
public class JsonRequestBody extends c0_2 {
    private static final x_2 MEDIA_TYPE =
            x_2.g("application/json; charset=utf-8");
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public static c0_2 create(String content) {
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
    public x_2 b() {
        return MEDIA_TYPE;
    }

    @Override
    public void g(hg.d_2 sink) {
        // A null content fails only at write time, not at create.
        if (content == null) throw new NullPointerException("content == null");
        byte[] b = content.getBytes(UTF8);
        // Checks the offset and length against the array size before writing.
        tf.d_2.l(b.length, (long) 0, b.length);
        sink.write(b, 0, b.length);
    }
}
