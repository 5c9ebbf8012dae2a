/*
 * Wraps the flower text list layout: a FrameLayout root and one RecyclerView child. inflate
 * creates the tree and bind resolves the list by id, throwing with its resource name when it is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrovex.puzzle.R;

public final class FragmentFlowerTextListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvFlowerText;

  public FragmentFlowerTextListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvFlowerText) {
    this.rootView = rootView;
    this.rvFlowerText = rvFlowerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowerTextListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowerTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the FrameLayout root even when a parent is
    // passed.
    View root = inflater.inflate(R.layout.fragment_flower_text_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is public as well, so a tree inflated elsewhere can be bound without going through this
    // method.
    return bind(root);
  }

  @NonNull
  public static FragmentFlowerTextListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // With a single lookup, the error path after this block can only ever report rvFlowerText.
    missingId: {
      id = R.id.rvFlowerText;
      RecyclerView rvFlowerText = ViewBindings.findChildViewById(rootView, id);
      if (rvFlowerText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws once the list has been found.
      return new FragmentFlowerTextListBinding((FrameLayout) rootView, rvFlowerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
