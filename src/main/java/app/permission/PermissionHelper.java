/*
 * Wraps the Android runtime-permission flow for an Activity. requestPermissions asks only for
 * permissions that are missing, and handleRequestResult sorts the answer later delivered to the
 * activity and reports it through a PermissionCallback. checkRationale tells a plain refusal apart
 * from one with no rationale left. For that case, showPermissionDeniedDialog offers a button that
 * opens this app's system details page through startSettingsActivity. All members are static and
 * hold no state, so the only required order is a request before the handling of its result.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Each handleRequestResult call invokes exactly one of these three methods.
     */
    public interface PermissionCallback {
        void allGranted();

        void denied();

        void permanentlyDenied();
    }

    public static void openSettings(Activity activity) {
        startSettingsActivity(activity);
    }

    // Returns true when every permission is already granted, otherwise requests the missing ones.
    public static boolean requestPermissions(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED, so granted permissions are skipped and only
            // the others are collected.
            if (ContextCompat.checkSelfPermission(activity, permission) == 0) continue;
            list.add(permission);
            allGranted = false;
        }
        if (!allGranted) {
            // The request uses the fixed code 12, which is the code the activity's result callback
            // receives. The method returns without waiting for the user's answer.
            PermissionHelper.requestPermissionsWithCode(activity, 12, list.toArray(new String[list.size()]));
        }
        return allGranted;
    }

    public static void handleRequestResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback permissionCallback) {
        int count = grantResults.length;
        List<Integer> list = new ArrayList<>();
        // An empty result array means the request was cancelled and is reported as denied.
        if (count == 0) {
            permissionCallback.denied();
            return;
        }
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                int result = grantResults[i];
                if (result == 0) continue;
                // Indices into the parallel permissions array are kept, not names, and any nonzero
                // result counts as refused. For example, results {0, -1, 0} give list [1].
                list.add(i);
            }
        }
        if (list.size() == 0) {
            permissionCallback.allGranted();
            return;
        }
        // The list is non-empty here, which checkRationale relies on because it reads
        // list.get(index) before any bounds check.
        PermissionHelper.checkRationale(activity, permissionCallback, permissions, list, 0);
    }

    // Reports "denied" as soon as one refused permission can still show a rationale,
    // "permanently denied" when none of them can.
    public static void checkRationale(Activity activity, PermissionCallback permissionCallback, String[] permissions, List<Integer> list, int index) {
        // A single refused permission that still warrants a rationale ends the walk with denied.
        // Only when every refused entry answers false does recursion reach the last index and
        // report permanentlyDenied.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[list.get(index)])) {
            permissionCallback.denied();
            return;
        }
        if (index < list.size() - 1) {
            PermissionHelper.checkRationale(activity, permissionCallback, permissions, list, index + 1);
        } else {
            permissionCallback.permanentlyDenied();
        }
    }

    public static void requestPermissionsWithCode(Activity activity, int requestCode, String ... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void startSettingsActivity(Activity activity) {
        // This action string is Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the package: URI
        // aims it at this app's own page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void showPermissionDeniedDialog(final Activity activity, final RationaleDialogListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("帮助");
            builder.setMessage("当前应用缺少必要权限。\n请点击 \"设置\" - \"权限\" - \"打开所需权限\"");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(activity, "没有此权限,无法开启这个功能", Toast.LENGTH_SHORT).show();
                    builder.create().dismiss();
                    RationaleDialogListener rationaleDialogListener = listener;
                    if (rationaleDialogListener != null) {
                        rationaleDialogListener.onExit();
                    }
                }
            });
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PermissionHelper.openSettings(activity);
                    builder.create().dismiss();
                    RationaleDialogListener rationaleDialogListener = listener;
                    if (rationaleDialogListener != null) {
                        rationaleDialogListener.onOpenSettings();
                    }
                }
            });
            // Not cancelable, so back presses and outside taps do nothing and the user must pick
            // one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional listener: both button handlers check it for null before calling it.
     */
    public interface RationaleDialogListener {
        void onExit();

        void onOpenSettings();
    }
}
