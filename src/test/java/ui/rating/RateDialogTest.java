package ui.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.editor.util.DialogHelper;
import app.editor.util.PuzzlePreferences;

import com.evrovex.puzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Opens the dialog through DialogHelper.showStyledDialog, taps the star for the count and
     * submits. Index 0 also maps to ivRate1 because no view in this table stands for zero stars,
     * so setRating(0) then clears the rating.
     */
    private RateDialog open(Activity activity, int stars) {
        DialogHelper.showStyledDialog(activity);
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(new int[]{R.id.ivRate1, R.id.ivRate1, R.id.ivRate2, R.id.ivRate3, R.id.ivRate4, R.id.ivRate5}[stars]).performClick();
        if (stars == 0) {
            dialog.setRating(0);
        }
        dialog.findViewById(R.id.tvSubmit).performClick();
        // Runs posted work so toasts and dismissal have happened before the caller checks them.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void noStarsAsksForARatingAndStaysOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = open(activity, 0);
        assertEquals(activity.getString(R.string.please_select_a_rating_first), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void oneToThreeStarsThankAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int stars = 1; stars <= 3; stars++) {
            RateDialog dialog = open(activity, stars);
            // One and two stars show the same select_2_rate_tips toast; three stars shows
            // select_3_rate_tips.
            assertEquals(activity.getString(stars == 3 ? R.string.select_3_rate_tips : R.string.select_2_rate_tips),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            // A low rating must start no store page.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void fourAndFiveStarsOpenTheStorePageAndStopThePrompts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int stars = 4; stars <= 5; stars++) {
            RateDialog dialog = open(activity, stars);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the intent its own submit started.
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            assertEquals(31, PuzzlePreferences.Companion.getOrCreate(activity).getRateCheckCount());
            assertFalse(dialog.isShowing());
        }
    }
}
