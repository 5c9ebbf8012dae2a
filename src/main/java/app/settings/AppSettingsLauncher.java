/*
 * Opens the system app-details settings screen for the given package name. Any result comes back
 * to the activity's onActivityResult with request code 14.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppSettingsLauncher {

   public static void openAppDetails(Activity activity, String packageName) {
      Uri uri = Uri.parse("package:" + packageName);
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
      activity.startActivityForResult(intent, 14);
   }
}
