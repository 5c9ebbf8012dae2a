/*
 * Binds the three children of the color-changing sticker layout, a DslTabLayout, a
 * DSLTabNestedScrollableHost and a ViewPager2, to final fields under a ConstraintLayout root.
 * inflate builds the tree and passes its root to bind. bind checks the ids in a fixed order and
 * throws, naming the first one not found, so a partly bound object is never returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.widget.common.DSLTabNestedScrollableHost;

public final class FragmentColorChangingStickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DslTabLayout dslTabLayout;

  @NonNull
  public final DSLTabNestedScrollableHost tabNestedScrollableHost;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentColorChangingStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull DslTabLayout dslTabLayout,
      @NonNull DSLTabNestedScrollableHost tabNestedScrollableHost, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.dslTabLayout = dslTabLayout;
    this.tabNestedScrollableHost = tabNestedScrollableHost;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorChangingStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorChangingStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root, not the parent; attaching,
    // when asked, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_color_changing_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorChangingStickerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Any null lookup breaks out here with id naming the view that failed; only the final return
    // skips the error path below.
    missingId: {
      id = R.id.dslTabLayout;
      DslTabLayout dslTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (dslTabLayout == null) {
        break missingId;
      }

      id = R.id.tabNestedScrollableHost;
      DSLTabNestedScrollableHost tabNestedScrollableHost = ViewBindings.findChildViewById(rootView, id);
      if (tabNestedScrollableHost == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws even after all three lookups have
      // succeeded.
      return new FragmentColorChangingStickerBinding((ConstraintLayout) rootView, dslTabLayout,
          tabNestedScrollableHost, viewPager);
    }
    // The thrown NullPointerException carries the full resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
