// A small stand-in for FreeReflection (me.weishu.reflection), which no registry serves: lifts Android's
// hidden-API restriction for this process by exempting every class ("L" prefix) through VMRuntime.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

public final class Reflection {
    private Reflection() {
    }

    /** 0 when hidden APIs are reachable afterwards, -1 when the exemption could not be set. */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        try {
            Class<?> runtimeClass = Class.forName("dalvik.system.VMRuntime");
            Object runtime = runtimeClass.getDeclaredMethod("getRuntime").invoke(null);
            runtimeClass.getDeclaredMethod("setHiddenApiExemptions", String[].class)
                    .invoke(runtime, (Object) new String[]{"L"});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
