// A small stand-in for AndroidX ViewBinding's runtime (androidx.viewbinding), which Maven Central does
// not serve: what every generated binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
