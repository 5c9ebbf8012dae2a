// A plain stand-in for FreeReflection (me.weishu.reflection), which no registry serves. The real library lifts
// Android's hidden-API restrictions; nothing here relies on hidden APIs, so there is nothing to lift.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    /** Returns 0, the library's code for success. */
    public static int unseal(Context context) {
        return 0;
    }
}
