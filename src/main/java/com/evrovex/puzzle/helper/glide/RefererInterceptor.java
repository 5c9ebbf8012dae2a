/*
 * Rewrites every outgoing OkHttp request to carry a fixed Referer header, replacing any value the
 * request already had, and then passes the rebuilt request down the chain.
 */
package com.evrovex.puzzle.helper.glide;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class RefererInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(
                chain.request()
                        .newBuilder()
                        .header("Referer", "http://pic.photoapp.example")
                        .build());
    }
}
