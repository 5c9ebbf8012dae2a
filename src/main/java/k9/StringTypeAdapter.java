package k9;

import java.lang.reflect.Type;

import t7.i_2;
import t7.j_2;
import t7.k_2;
import t7.p_2;
import t7.q_2;
import t7.r_2;

public class StringTypeAdapter implements r_2<String>, j_2<String> {
    @Override
    public String a(k_2 json, Type typeOfT, i_2 context) {
        return json.d().n();
    }

    @Override
    public k_2 b(String src, Type typeOfSrc, q_2 context) {
        // Serializes null as an empty JSON string instead of JSON null.
        if (src == null) {
            return new p_2("");
        } else {
            return new p_2(src);
        }
    }
}
