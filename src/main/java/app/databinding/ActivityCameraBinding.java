/*
 * Gives typed, final references to the views of the camera screen layout so callers need no
 * lookups of their own. Both inflate overloads build the layout tree, optionally add it to a
 * parent, and pass its root to bind. bind looks up the thirteen child ids one after another and
 * stops at the first that is absent. A binding is returned only when every lookup succeeds; a
 * missing id ends in an exception that names it, and a root that is not a LinearLayout fails at
 * the final cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.widget.common.LMCameraView;
import com.evrovex.puzzle.widget.common.button.CircularLoadingButton;

public final class ActivityCameraBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value of getRoot; bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnAspectRatio;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnSwitchCamera;

  @NonNull
  public final CircularLoadingButton btnTakePhoto;

  @NonNull
  public final ImageButton btnTimer;

  @NonNull
  public final LMCameraView cameraView;

  @NonNull
  public final ImageView ivAspectRatio;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGallery;

  @NonNull
  public final LinearLayout llBottomFunc;

  @NonNull
  public final RelativeLayout llCameraViewContainer;

  @NonNull
  public final TextView tvAspectRatio;

  @NonNull
  public final TextView tvDelay;

  /**
   * Stores the views as given, with no checks; the NonNull marks are not enforced at run time, so
   * a direct caller must supply real views itself.
   */
  public ActivityCameraBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnAspectRatio, @NonNull ImageButton btnFlash,
      @NonNull ImageButton btnSwitchCamera, @NonNull CircularLoadingButton btnTakePhoto,
      @NonNull ImageButton btnTimer, @NonNull LMCameraView cameraView,
      @NonNull ImageView ivAspectRatio, @NonNull ImageView ivClose, @NonNull ImageView ivGallery,
      @NonNull LinearLayout llBottomFunc, @NonNull RelativeLayout llCameraViewContainer,
      @NonNull TextView tvAspectRatio, @NonNull TextView tvDelay) {
    this.rootView = rootView;
    this.btnAspectRatio = btnAspectRatio;
    this.btnFlash = btnFlash;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnTakePhoto = btnTakePhoto;
    this.btnTimer = btnTimer;
    this.cameraView = cameraView;
    this.ivAspectRatio = ivAspectRatio;
    this.ivClose = ivClose;
    this.ivGallery = ivGallery;
    this.llBottomFunc = llBottomFunc;
    this.llCameraViewContainer = llCameraViewContainer;
    this.tvAspectRatio = tvAspectRatio;
    this.tvDelay = tvDelay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree stays detached and its root gets no LayoutParams
    // generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so this returns the layout's own root rather than
    // the parent, which is what bind needs; a given parent is still used to build the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since the add happens here and not inside
      // the inflater.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, and success returns from inside, so the code after the block runs only on a miss. If
    // btnFlash were absent, id would equal R.id.btnFlash at the break and the message would name
    // that view.
    missingId: {
      id = R.id.btnAspectRatio;
      // findChildViewById gives null when no view has this id; its generic result is cast to the
      // declared type, so a view of another class under this id fails at this assignment.
      FrameLayout btnAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnAspectRatio == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      CircularLoadingButton btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.btnTimer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.cameraView;
      LMCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.ivAspectRatio;
      ImageView ivAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (ivAspectRatio == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivGallery;
      ImageView ivGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.llBottomFunc;
      LinearLayout llBottomFunc = ViewBindings.findChildViewById(rootView, id);
      if (llBottomFunc == null) {
        break missingId;
      }

      id = R.id.llCameraViewContainer;
      RelativeLayout llCameraViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCameraViewContainer == null) {
        break missingId;
      }

      id = R.id.tvAspectRatio;
      TextView tvAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvAspectRatio == null) {
        break missingId;
      }

      id = R.id.tvDelay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      return new ActivityCameraBinding((LinearLayout) rootView, btnAspectRatio, btnFlash,
          btnSwitchCamera, btnTakePhoto, btnTimer, cameraView, ivAspectRatio, ivClose, ivGallery,
          llBottomFunc, llCameraViewContainer, tvAspectRatio, tvDelay);
    }
    // Converts the numeric id into its full resource name, so the message identifies the view
    // instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
