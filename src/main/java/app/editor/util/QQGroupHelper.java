package app.editor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens QQ's page for joining the app's QQ group.
 */
public final class QQGroupHelper {
    public static final QQGroupHelper INSTANCE = new QQGroupHelper();
    /**
     * The group's key, from the group's "share" page on QQ's site.
     */
    public static final String GROUP_KEY = "YOUR_GROUP_KEY";

    /**
     * Returns false when QQ is not installed or its version cannot join groups.
     */
    public final boolean joinQQGroup(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent();
        // The key goes unescaped at the end of the nested, percent-encoded URL, so it must be text
        // that needs no escaping.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + GROUP_KEY));
        try {
            // Throws when no app handles the mqqopensdkapi scheme, and that gives false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
