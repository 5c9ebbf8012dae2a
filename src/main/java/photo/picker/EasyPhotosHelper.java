/*
 * Keeps a single picker fragment per FragmentManager under one fixed tag, and records it in
 * SessionStore under a caller-chosen key. attachFragment reuses an existing fragment or adds a new
 * one, then stores it so lookupFragment can return it later by the same key. Running the pending
 * add immediately makes the new fragment findable at once.
 */
package photo.picker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import session.SessionStore;

public class EasyPhotosHelper {
    /**
     * Both findFragment and the add use this tag, so a second fragment is never added alongside a
     * found one.
     */
    private static final String TAG_FRAGMENT = "com.huantansheng.easyphotos";

    public static EasyPhotosFragment findFragment(FragmentManager fragmentManager) {
        return (EasyPhotosFragment) fragmentManager
                .findFragmentByTag(TAG_FRAGMENT);
    }

    public static EasyPhotosFragment attachFragment(FragmentActivity host, String key) {
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        EasyPhotosFragment imagesPickerFragment = getOrCreateFragment(fragmentManager);
        SessionStore.put(key, imagesPickerFragment);
        return imagesPickerFragment;
    }

    public static EasyPhotosFragment getOrCreateFragment(FragmentManager fragmentManager) {
        EasyPhotosFragment imagesPickerFragment = findFragment(fragmentManager);
        if (imagesPickerFragment == null) {
            imagesPickerFragment = new EasyPhotosFragment();

            fragmentManager
                    .beginTransaction()
                    .add(imagesPickerFragment, TAG_FRAGMENT)
                    .commitAllowingStateLoss();
            // Runs the add now rather than later, so an immediate second call finds this fragment
            // instead of adding a duplicate.
            fragmentManager.executePendingTransactions();
        }
        return imagesPickerFragment;
    }

    public static EasyPhotosFragment lookupFragment(String key) {
        return SessionStore.get(key);
    }
}
