package k9;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import sf.c0_2;
import sf.e0_2;

import t7.x_2;

import uh.f_2;
import uh.v_2;

public class JsonConverterFactory extends f_2.a_2 {

    /**
     * Builds the default Gson with StringTypeAdapter registered for String, so null strings are
     * written as "" by that adapter.
     */
    public static JsonConverterFactory createDefault() {
        t7.f_2 gsonBuilder = new t7.f_2();
        gsonBuilder.e(String.class, new StringTypeAdapter());
        t7.e_2 gson = gsonBuilder.d();
        return create(gson);
    }

    public static JsonConverterFactory create(t7.e_2 gson) {
        return new JsonConverterFactory(gson);
    }

    private final t7.e_2 gson;

    private JsonConverterFactory(t7.e_2 gson) {
        // Fails on construction rather than on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public f_2<e0_2, ?> d(
            Type type, Annotation[] annotations, v_2 retrofit) {
        // Each response body is read through the Gson adapter for the declared return type.
        x_2<?> adapter = gson.k(a8.a_2.b(type));
        return new JsonResponseBodyConverter<>(adapter);
    }

    @Override
    public f_2<?, c0_2> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, v_2 retrofit) {

        // Request bodies use the adapter for the parameter type and the same Gson instance, so
        // writer settings stay the same.
        x_2<?> adapter = gson.k(a8.a_2.b(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }
}
