/*
 * A single shared instance switches status-bar icon contrast and immersive full screen by writing
 * the decor view's system UI visibility flags.
 */
package systemui;

import android.app.Activity;
import android.view.View;

/**
 * Status bar icon contrast and immersive full screen through the decor view's system UI flags.
 */
public class SystemUiController {
    private static final SystemUiController INSTANCE = new SystemUiController();

    public static SystemUiController getInstance() {
        return INSTANCE;
    }

    public void setStatusBarDarkIcons(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes and the other flags are kept. For example,
        // dark=true sets it so icons draw dark on a light bar.
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void hideSystemUi(Activity activity, View decorView) {
        // Replaces every flag rather than adding to them, so a light-status-bar bit set earlier is
        // dropped. Sticky immersive lets a swipe show the bars briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
