/*
 * Collects the settings for one media picker request and starts it. Each builder gets a random
 * request id at construction. init registers a new SessionRule and an empty selection list under
 * that id in SessionStore, and the setters then change that registered rule object. newInstance
 * and create also keep the builder in a static field, which setCallback reads to attach a weakly
 * held host. forResult derives camera, type and count settings from the mode and limits, then
 * needs a live FragmentActivity to hand the request id to EasyPhotosHelper.
 */
package app.picker;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.fragment.transition.FragmentTransitionHandler;
import app.image.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import model.SessionItem;
import photo.picker.EasyPhotosHelper;
import selector.SelectorHost;
import session.SessionRule;
import session.SessionStore;

/**
 * Builds a picker request whose settings are registered under a generated request id.
 */
public class PictureSelectorBuilder {
    /**
     * Held weakly so a pending builder does not keep the activity alive; forResult refuses to
     * launch once it is cleared.
     */
    public WeakReference<Activity> activityRef;
    public String requestId;
    public SelectionMode mode;
    /**
     * Set by newInstance, and so by create, to the newest builder; the public constructor alone
     * leaves it untouched.
     */
    public static PictureSelectorBuilder instance;
    public WeakReference<SelectorHost> callbackRef;
    public SessionRule selectionConfig;
    public List<SessionItem> selectedMedia;

    public PictureSelectorBuilder(FragmentActivity activity,
                                  SelectionMode mode) {
        init();
        this.activityRef = new WeakReference<Activity>(activity);
        this.mode = mode;
    }

    public static PictureSelectorBuilder create(FragmentActivity activity, boolean openCamera) {
        // openCamera true gives ALBUM_CAMERA and false gives ALBUM; CAMERA mode is reachable only
        // through newInstance.
        return newInstance(activity, openCamera ? SelectionMode.ALBUM_CAMERA : SelectionMode.ALBUM);
    }

    public static void setCallback(SelectorHost cb) {
        // Without a builder from newInstance or create, or for CAMERA mode, the callback is
        // dropped without notice.
        if (instance == null) {
            return;
        }
        if (instance.mode == SelectionMode.CAMERA) {
            return;
        }
        instance.callbackRef = new WeakReference<SelectorHost>(cb);
    }

    public static PictureSelectorBuilder newInstance(FragmentActivity activity,
                                                     SelectionMode mode) {
        instance = new PictureSelectorBuilder(activity, mode);
        return instance;
    }


    /**
     * Final because the constructor calls it. Each call makes a new random request id and
     * registers the fresh rule and selection list under it.
     */
    public final void init() {
        requestId = UUID.randomUUID().toString();
        selectionConfig = new SessionRule();
        selectedMedia = new ArrayList<>();
        SessionStore.putRule(requestId, selectionConfig);
        SessionStore.putSelection(requestId, selectedMedia);
    }


    public PictureSelectorBuilder setOutputPath(String path) {
        selectionConfig.outputPath = path;
        return this;
    }


    public PictureSelectorBuilder setImageEngine(ImageLoader engine) {
        selectionConfig.imageEngine = engine;
        return this;
    }

    public PictureSelectorBuilder setPreviewEnabled(boolean previewEnabled) {
        selectionConfig.previewEnabled = previewEnabled;
        return this;
    }

    public PictureSelectorBuilder setMaxCount(int maxCount) {
        // applyModeConfig overwrites this when either per-type limit is set.
        selectionConfig.maxCount = maxCount;
        return this;
    }

    public PictureSelectorBuilder setRequestCode(int requestCode) {
        SessionStore.putRequestCode(requestId, requestCode);
        return this;
    }

    public final void applyModeConfig(){
        // Only CAMERA sets cameraOnly, and no branch clears it.
        switch (mode) {
            case CAMERA:
                selectionConfig.cameraOnly = true;
                selectionConfig.showCamera = true;
                break;
            case ALBUM:
                selectionConfig.showCamera = false;
                break;
            case ALBUM_CAMERA:
                selectionConfig.showCamera = true;
                break;
        }

        // These flags are only switched on here, never off, so values already set on the rule
        // survive.
        if(!selectionConfig.mimeTypes.isEmpty()){
            if(selectionConfig.containsType("gif")){
                selectionConfig.gifEnabled = true;
            }
            if(selectionConfig.containsType("video")){
                selectionConfig.videoEnabled = true;
            }
        }
        // -1 marks a per-type limit as unset and counts as 0 in the sum, which replaces any
        // setMaxCount value. For example, images 9 and videos -1 give maxCount 9, and images 3 and
        // videos 2 give 5; with both at -1, maxCount is left alone.
        if (selectionConfig.maxImageCount != -1 || selectionConfig.maxVideoCount != -1) {
            selectionConfig.maxCount = (selectionConfig.maxImageCount == -1 ? 0 : selectionConfig.maxImageCount)
                    + (selectionConfig.maxVideoCount == -1 ? 0 : selectionConfig.maxVideoCount);
        }
    }

    public void forResult(FragmentTransitionHandler fragmentTransitionHandler) {
        // Runs before the activity check, so the rule is updated even when the launch then throws.
        applyModeConfig();
        if (activityRef == null || activityRef.get() == null || !(activityRef.get() instanceof FragmentActivity)) {
            throw new RuntimeException("mActivity or mFragmentV maybe null, you can not use this method... ");
        }
        // The same request id goes to both calls; it is the key under which init registered the
        // rule and the selection list.
        EasyPhotosHelper.attachFragment((FragmentActivity) activityRef.get(), requestId)
                .launchPicker(fragmentTransitionHandler, requestId);

    }

    public enum SelectionMode {
        CAMERA,
        ALBUM,
        ALBUM_CAMERA;

        public static SelectionMode[] allModes() {
            return new SelectionMode[]{CAMERA, ALBUM, ALBUM_CAMERA};
        }
    }

}
