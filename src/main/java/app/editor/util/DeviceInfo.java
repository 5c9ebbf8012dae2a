/*
 * Reads the device model and the OS release string from Build. When the model is missing, a
 * localized unknown-device label is used in its place.
 */
package app.editor.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evrovex.puzzle.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    public final String getDefaultValue() {
        return "";
    }

    public final String getDeviceName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str = Build.MODEL;
        // TextUtils.isEmpty is true only for null or zero length, so a whitespace-only model is
        // returned as is here. getDeviceNameWithSuffix uses a blank check instead.
        if (TextUtils.isEmpty(str)) {
            return context.getString(R.string.unknown_device);
        }
        return str;
    }

    /**
     * Appends "." plus the app version name. For example, model "X100" with version "2.1" gives
     * "X100.2.1". A whitespace-only model gets the unknown-device label with the same suffix.
     */
    public final String getDeviceNameWithSuffix(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        StringBuilder x = new StringBuilder();
        x.append('.');
        x.append(AppInfoHelper.instance.getVersionName(context));
        String suffix = x.toString();
        String str = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(str, "model");
        if (StringsKt.isBlank(str)) {
            return context.getString(R.string.unknown_device) + suffix;
        }
        return str + suffix;
    }

    public final String getSystemVersion() {
        String str = Build.VERSION.RELEASE;
        return str;
    }
}
