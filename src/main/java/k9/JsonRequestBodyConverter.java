package k9;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import sf.c0_2;
import sf.x_2;

import uh.f_2;

public class JsonRequestBodyConverter<T> implements f_2<T, c0_2> {
    private static final x_2 MEDIA_TYPE =
            x_2.g("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final t7.e_2 gson;
    private final t7.x_2<T> typeAdapter;

    JsonRequestBodyConverter(t7.e_2 gson, t7.x_2<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    /**
     * Serializes the value as UTF-8 JSON into an in-memory buffer and wraps it with the JSON media
     * type.
     */
    @Override
    public c0_2 a(T value) throws IOException {
        hg.c_2 buffer = new hg.c_2();
        Writer writer = new OutputStreamWriter(buffer.H(), UTF8);
        b8.c_2 jsonWriter = gson.p(writer);
        typeAdapter.f(jsonWriter, value);
        // The writer has to be closed before the buffer is read, or buffered characters are left
        // out of the body.
        jsonWriter.close();
        return c0_2.c(MEDIA_TYPE, buffer.I());
    }
}
