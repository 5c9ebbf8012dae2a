/*
 * Gives final references to the nine children of the text panel layout under a LinearLayout root:
 * a FrameLayout, two ImageViews, a LinearLayout, two RelativeLayouts, a ViewPager2 and two
 * TextViews. inflate produces the tree and hands its root to bind. bind resolves each id in turn
 * and returns a binding only when all nine exist. The first absent id stops the lookups and is
 * reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evrovex.puzzle.R;

public final class FragmentTextBinding implements ViewBinding {
  /**
   * Top view of the layout and the value of getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flDoneContainer;

  @NonNull
  public final ImageView ivFlowerSelectedBg;

  @NonNull
  public final ImageView ivTextCustomSelectedBg;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final RelativeLayout rlTabFlower;

  @NonNull
  public final RelativeLayout rlTabTextCustom;

  @NonNull
  public final ViewPager2 textViewPager;

  @NonNull
  public final TextView tvFlower;

  @NonNull
  public final TextView tvTextCustom;

  /**
   * Assigns the root and the nine children as given; no lookup or validation happens here, so only
   * bind ensures the views come from one inflated tree.
   */
  public FragmentTextBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flDoneContainer, @NonNull ImageView ivFlowerSelectedBg,
      @NonNull ImageView ivTextCustomSelectedBg, @NonNull LinearLayout llTabLayout,
      @NonNull RelativeLayout rlTabFlower, @NonNull RelativeLayout rlTabTextCustom,
      @NonNull ViewPager2 textViewPager, @NonNull TextView tvFlower,
      @NonNull TextView tvTextCustom) {
    this.rootView = rootView;
    this.flDoneContainer = flDoneContainer;
    this.ivFlowerSelectedBg = ivFlowerSelectedBg;
    this.ivTextCustomSelectedBg = ivTextCustomSelectedBg;
    this.llTabLayout = llTabLayout;
    this.rlTabFlower = rlTabFlower;
    this.rlTabTextCustom = rlTabTextCustom;
    this.textViewPager = textViewPager;
    this.tvFlower = tvFlower;
    this.tvTextCustom = tvTextCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added on the next line,
    // and the return value stays the layout root either way.
    View root = inflater.inflate(R.layout.fragment_text, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; a null parent would throw here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
    // not found. For example, if only tvFlower were missing, the seven earlier lookups pass and
    // the message names tvFlower.
    missingId: {
      id = R.id.flDoneContainer;
      FrameLayout flDoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (flDoneContainer == null) {
        break missingId;
      }

      id = R.id.ivFlowerSelectedBg;
      ImageView ivFlowerSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (ivFlowerSelectedBg == null) {
        break missingId;
      }

      id = R.id.ivTextCustomSelectedBg;
      ImageView ivTextCustomSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTextCustomSelectedBg == null) {
        break missingId;
      }

      id = R.id.llTabLayout;
      LinearLayout llTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTabLayout == null) {
        break missingId;
      }

      id = R.id.rlTabFlower;
      RelativeLayout rlTabFlower = ViewBindings.findChildViewById(rootView, id);
      if (rlTabFlower == null) {
        break missingId;
      }

      id = R.id.rlTabTextCustom;
      RelativeLayout rlTabTextCustom = ViewBindings.findChildViewById(rootView, id);
      if (rlTabTextCustom == null) {
        break missingId;
      }

      id = R.id.textViewPager;
      ViewPager2 textViewPager = ViewBindings.findChildViewById(rootView, id);
      if (textViewPager == null) {
        break missingId;
      }

      id = R.id.tvFlower;
      TextView tvFlower = ViewBindings.findChildViewById(rootView, id);
      if (tvFlower == null) {
        break missingId;
      }

      id = R.id.tvTextCustom;
      TextView tvTextCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCustom == null) {
        break missingId;
      }

      // Reached only after all nine lookups have returned views; a root that is not a LinearLayout
      // still fails at this cast.
      return new FragmentTextBinding((LinearLayout) rootView, flDoneContainer, ivFlowerSelectedBg,
          ivTextCustomSelectedBg, llTabLayout, rlTabFlower, rlTabTextCustom, textViewPager,
          tvFlower, tvTextCustom);
    }
    // getResourceName gives the full package, type and entry name of the missing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
