/*
 * Five-star rating dialog that acts on the chosen score. onCreate inflates the layout, clears the
 * window background and calls bindViews. bindViews routes clicks on the close button, the submit
 * button and the five star images to onClick. A star click goes through setRating, which stores
 * the score and redraws the stars. Submit calls submitRating, which branches on the stored score:
 * 1 to 3 show a tip toast and dismiss, while 4 or 5 hand off to AppRateHelper and write
 * preferences.
 */
package ui.rating;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.util.AppRateHelper;
import app.editor.util.PuzzlePreferences;
import app.res.ResourceIds;
import app.util.ToastHelper;

import com.evrovex.puzzle.R;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RateDialog extends Dialog implements View.OnClickListener {
    public final Lazy prefsLazy;
    /**
     * The score starts at 5, so submitting without tapping a star takes the AppRateHelper branch.
     */
    public int rating;

    public RateDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Preferences are resolved on the first getPrefs call, which happens only when a rating
        // of 4 or above is submitted with an owner activity.
        this.prefsLazy = LazyKt.lazy(ServiceFactory.instance);
        this.rating = 5;
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final PuzzlePreferences getPrefs() {
        return (PuzzlePreferences) this.prefsLazy.getValue();
    }

    /**
     * Must run after setContentView. Before the layout is set, findViewById returns null and the
     * call on it throws. onCreate keeps that order.
     */
    public final void bindViews() {
        ((ImageView) findViewById(ResourceIds.ivClose)).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.tvSubmit)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.ivRate1)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.ivRate2)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.ivRate3)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.ivRate4)).setOnClickListener(this);
        ((ImageView) findViewById(ResourceIds.ivRate5)).setOnClickListener(this);
    }

    /**
     * All five stars are reset to ic_half_rate, then stars 1 to i are set to ic_rate. For example,
     * i = 3 fills stars 1 to 3 and leaves 4 and 5 half.
     */
    public final void setRating(int i) {
        this.rating = i;
        ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_half_rate);
        ((ImageView) findViewById(ResourceIds.ivRate2)).setImageResource(R.drawable.ic_half_rate);
        ((ImageView) findViewById(ResourceIds.ivRate3)).setImageResource(R.drawable.ic_half_rate);
        ((ImageView) findViewById(ResourceIds.ivRate4)).setImageResource(R.drawable.ic_half_rate);
        ((ImageView) findViewById(ResourceIds.ivRate5)).setImageResource(R.drawable.ic_half_rate);
        // A value outside 1 to 5 hits the empty i != 5 branch. It is still stored, but all stars
        // stay half.
        if (i == 1) {
            ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_rate);
        } else if (i == 2) {
            ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate2)).setImageResource(R.drawable.ic_rate);
        } else if (i == 3) {
            ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate2)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate3)).setImageResource(R.drawable.ic_rate);
        } else if (i == 4) {
            ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate2)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate3)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate4)).setImageResource(R.drawable.ic_rate);
        } else if (i != 5) {
        } else {
            ((ImageView) findViewById(ResourceIds.ivRate1)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate2)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate3)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate4)).setImageResource(R.drawable.ic_rate);
            ((ImageView) findViewById(ResourceIds.ivRate5)).setImageResource(R.drawable.ic_rate);
        }
    }

    public final void submitRating() {
        // Zero is reached only if setRating(0) is called from outside, because onClick passes 1 to
        // 5. The dialog stays open here.
        if (rating == 0) {
            Context contextOwner = getOwnerActivity();
            // getOwnerActivity can be null. In that case no toast appears, but the method still
            // returns.
            if (contextOwner != null) {
                String content = contextOwner.getString(R.string.please_select_a_rating_first);
                if (content != null) {
                    ToastHelper.INSTANCE.showToast(content);
                }
            }
            return;
        }
        // Scores 1 and 2 share this branch, 3 takes the final else, and 4 or 5 the middle one. For
        // example, 4 is not <= 2 and not 3, so AppRateHelper runs.
        if (rating <= 2) {
            Context it = getOwnerActivity();
            if (it != null) {
                String string = it.getString(R.string.select_2_rate_tips);
                if (string != null) {
                    ToastHelper.INSTANCE.showToast(string);
                }
            }
            dismiss();
        } else if (rating != 3) {
            Activity activity = getOwnerActivity();
            // Here dismiss sits inside the null check. With no owner activity, a 4 or 5 leaves the
            // dialog open and preferences unchanged.
            if (activity != null) {
                AppRateHelper.Companion.rate(activity);
                // This is the only getPrefs call in the class, so the preferences are created here
                // on first use.
                getPrefs().setRateCheckCount(31);
                dismiss();
            }
        } else {
            Context it = getOwnerActivity();
            if (it != null) {
                String content = it.getString(R.string.select_3_rate_tips);
                if (content != null) {
                    ToastHelper.INSTANCE.showToast(content);
                }
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        int id = v.getId();
        // The click handler matches against R.id values, while bindViews looks views up through
        // ResourceIds. Both must refer to the same ids for clicks to reach the right branch.
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvSubmit) {
            submitRating();
        } else if (id == R.id.ivRate1) {
            setRating(1);
        } else if (id == R.id.ivRate2) {
            setRating(2);
        } else if (id == R.id.ivRate3) {
            setRating(3);
        } else if (id == R.id.ivRate4) {
            setRating(4);
        } else if (id == R.id.ivRate5) {
            setRating(5);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_app_rate_layout);
        Window win = getWindow();
        if (win != null) {
            // Color 0 is fully transparent, so only the layout's own background shows.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Touches outside the dialog do not close it, but back still does because it stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        bindViews();
    }
}
