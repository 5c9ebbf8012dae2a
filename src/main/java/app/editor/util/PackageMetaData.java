/*
 * Reads values from the app's own manifest meta-data. getMetaData returns the raw value under the
 * key, or the string "null" if the package lookup fails. getMetaString turns any result, null
 * included, into a String.
 */
package app.editor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageMetaData {
    public static String getMetaString(Context context, String key) {
        // Concatenation turns a null value into "null" and other values into their toString form.
        return "" + getMetaData(context, key);
    }

    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "null";
        }
    }
}
