/*
 * Chooses a software or hardware layer for a view based on the current device. A "name_version"
 * key is built from DeviceInfo and checked against a static list, and only exact matches get a
 * software layer.
 */
package app.editor.util;

import android.view.View;

import com.evrovex.App;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HardwareLayerHelper {
    // Entries are "<device name>_<system version>"; these get a software layer.
    public static List<String> blockedModels;

    public static final HardwareLayerHelper instance;

    static {
        instance = new HardwareLayerHelper();
        // The list is public and mutable, so entries added at runtime affect later applyLayerType
        // calls.
        blockedModels = new ArrayList<>();
        blockedModels.add("MI 6_9");
    }

    public final void applyLayerType(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The key is compared as a whole string, so a differing system version does not match.
        String currentModel = DeviceInfo.INSTANCE.getDeviceName(App.Companion.getInstance()) + "_" + DeviceInfo.INSTANCE.getSystemVersion();
        view.setLayerType(blockedModels.contains(currentModel) ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
    }
}
