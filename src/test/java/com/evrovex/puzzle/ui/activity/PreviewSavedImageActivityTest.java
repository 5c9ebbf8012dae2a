/*
 * Robolectric tests for the screen shown after an image is saved. open() builds that screen from
 * an intent carrying a saved path, a function type, a maximum photo count and an arguments string.
 * The first test clicks each button and reads back the activities those clicks start. The second
 * opens the screen twice and checks that a rate dialog appears only on the second opening. Every
 * call to open() builds a new activity instance, and the openings within one test are counted
 * against each other.
 */
package com.evrovex.puzzle.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evrovex.puzzle.FeedbackActivity;
import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.RouterActivity;

import constants.EditorConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ui.rating.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewSavedImageActivityTest {
    /**
     * setup() runs the activity through create, start and resume, so its views exist and can be
     * clicked once this returns.
     */
    private PreviewSavedImageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewSavedImageActivity.class)
                .putExtra("KEY_SAVED_IMAGE_PATH", "/sdcard/Pictures/Puzzle/1.jpeg")
                .putExtra("KEY_FUNC_TYPE", EditorConstants.LAYOUT_PUZZLE)
                .putExtra("KEY_MAX_PHOTO_COUNT", 9)
                .putExtra("KEY_ARGUMENTS", "{\"a\":1}");
        return Robolectric.buildActivity(PreviewSavedImageActivity.class, intent).setup().get();
    }

    @Test
    public void buttonsRouteHomeMakeAgainFeedbackAndBack() {
        // The user id is set before opening because the feedback intent is checked to carry this
        // same value.
        EditorConstants.UserInfo.INSTANCE.setUuid("0123456789");
        PreviewSavedImageActivity activity = open();

        // getNextStartedActivity removes the start it returns, so each check sees only the start
        // caused by the click just before it.
        activity.findViewById(R.id.flHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Make-again must pass the function type, photo count and arguments given to open() on to
        // the router intent.
        activity.findViewById(R.id.flMakeAgain).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(EditorConstants.LAYOUT_PUZZLE, again.getIntExtra("KEY_FUNC_TYPE", 0));
        assertEquals(9, again.getIntExtra("KEY_MAX_PHOTO_COUNT", 0));
        assertEquals("{\"a\":1}", again.getStringExtra("KEY_ARGUMENTS"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlFeedback).getVisibility());
        activity.findViewById(R.id.rlFeedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("0123456789", feedback.getStringExtra("KEY_USER_ID"));
        // The first activity shows the feedback row, but a second one opened in the same test has
        // it gone.
        assertEquals(View.GONE, open().findViewById(R.id.rlFeedback).getVisibility());

        // Back starts nothing and only finishes the activity.
        activity.findViewById(R.id.flBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatePromptShowsOnTheSecondOpeningNotTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // A nonzero last-update time is written into the app's package info through the shadow
        // package manager before the first opening.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1000L;
        open();
        // getLatestDialog is null here, so the first opening showed no dialog of any kind.
        assertNull(ShadowDialog.getLatestDialog());
        open();
        // The second opening's latest dialog is a RateDialog and it is still on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
