// A plain stand-in for the Flutter embedding (io.flutter.*), which no registry serves: the plugin registry's
// listener for activity results, the one member its callers use.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
