package com.evrovex.puzzle.helper.glide;

import sf.d0_2;
import sf.w_2;

/**
 * Every request passing through this interceptor is sent with a fixed Referer header.
 */
public final class RefererInterceptor implements w_2 {

    @Override
    public final d0_2 intercept(w_2.a_2 chain) {
        // The request is rebuilt with the header set, and the new one goes down the chain; the
        // incoming request itself is not changed.
        return chain.b(
                chain.c()
                        .i()
                        .g("Referer", "http://pic.photoapp.example")
                        .b());
    }
}
