package network.api;

import java.util.Map;

import re.d_2;

import sf.c0_2;
import sf.e0_2;

import wh.a_2;
import wh.j_2;
import wh.p_2;
import wh.y_2;

/**
 * The url, headers and body all come from the caller on every call.
 */
public interface DynamicUrlApi {
    @p_2
    Object requestUrl(@y_2 String url, @j_2 Map<String, String> headers, @a_2 c0_2 body, d_2<? super e0_2> continuation);
}
