/*
 * One-argument function that builds an AppRateController from a Context.
 * AppRateController.Companion hands its single shared instance to LazyHolder as the creator. The
 * arity 1 passed to Lambda matches the one Context parameter.
 */
package app.editor.util;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AppRateController$Companion$Factory extends Lambda<AppRateController> implements Function1<Context, app.editor.util.AppRateController> {
    public static final AppRateController$Companion$Factory instance;

    static {
        instance = new AppRateController$Companion$Factory();
    }

    public AppRateController$Companion$Factory() {
        super(1);
    }

    @Override
    public AppRateController invoke(Context p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return new AppRateController(p0, null);
    }
}
