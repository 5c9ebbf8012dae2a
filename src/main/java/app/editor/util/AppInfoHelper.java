/*
 * Reads details of the running app's own package: a manifest meta-data value under the key
 * "CHANNEL", plus the installed version code and version name from PackageManager. Each method
 * takes a Context and looks up that context's package name. A failed package lookup gives 0 for
 * the version code and the literal "versionNameNotFound" for the name.
 */
package app.editor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoHelper {
    public static final AppInfoHelper instance = new AppInfoHelper();

    public final String getChannel(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getMetaString prepends an empty string, so a missing key comes back as the four-letter
        // string "null" and never as a null reference.
        String channel = PackageMetaData.getMetaString(context, "CHANNEL");
        // The channel is logged under the tag "wk" before it is returned.
        Log.i("wk", Intrinsics.stringPlus("CHANNEL: ", channel));
        Intrinsics.checkNotNullExpressionValue(channel, "getString(context, \"CHAN\u2026\"CHANNEL: $it\")\n        }");
        return channel;
    }

    public final int getVersionCode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager pm = context.getPackageManager();
        // Stays 0 if the package lookup throws NameNotFoundException, so callers see 0 rather than
        // an exception.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            Intrinsics.checkNotNull(packageInfo);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public final String getVersionName(Context context) {
        String versionName;
        String str;
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager pm = context.getPackageManager();
        try {
            str = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            Intrinsics.checkNotNullExpressionValue(str, "{\n            packageMan\u2026 0).versionName\n        }");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback returned in place of a version name when the package lookup fails.
            str = "versionNameNotFound";
        }
        versionName = str;
        return versionName;
    }
}
