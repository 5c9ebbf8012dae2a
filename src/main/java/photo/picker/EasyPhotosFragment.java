/*
 * Launches the EasyPhotos picker activity from a retained, view-less fragment and hands its result
 * to a FragmentTransitionHandler. launchPicker must run first: it stores the handler, then starts
 * the activity with request code 68. When a result arrives with RESULT_OK, that code and a stored
 * handler, onActivityResult reads the selected items, their paths and the original-quality flag
 * from the Intent and passes all three to applySharedElements. Results that fail any of these
 * checks are dropped.
 */
package photo.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.fragment.transition.FragmentTransitionHandler;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class EasyPhotosFragment extends Fragment {

    /**
     * Null until launchPicker sets it; while null, onActivityResult ignores every result.
     */
    public FragmentTransitionHandler callback;

    public FragmentTransitionHandler getCallback() {
        return callback;
    }

    public void launchPicker(FragmentTransitionHandler callback, String options) {
        this.callback = callback;
        // Request code 68 here must match the check in onActivityResult.
        EasyPhotosActivity.start(this, 68, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so the stored callback is still there
        // when a result comes back after, for example, a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == 68 && callback != null) {
            // For a missing key, these Intent getters return null for the lists and the given
            // default, false, for the flag.
            ArrayList result = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> paths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
            boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            callback.applySharedElements(result, paths, selectedOriginal, null);
        }
    }
}
