/*
 * Builds PlayGroundActivity, makes it visible and lays it out, then checks its ItemsLayout bar.
 * The bar must hold five items in a fixed label order. Each item is an icon with its label below,
 * placed left to right from the bar's left padding and level with its top padding. The bar's width
 * must wrap the row plus its right padding.
 */
package com.evrovex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGroundActivityTest {
    @Test
    public void opensAndLaysOutItsItemsInARowWithTheirLabels() {
        // visible() attaches the window so views get measured and laid out, and idling the main
        // looper runs any layout passes still pending.
        Activity activity = Robolectric.buildActivity(PlayGroundActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Its own pill row, holding the floating menu's five main actions in order.
        PlayGroundActivity.ItemsLayout bar = (PlayGroundActivity.ItemsLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // These string resources set both the number of items and their order.
        int[] labels = {R.string.move_top, R.string.move_up, R.string.move_down, R.string.move_bottom, R.string.copy};
        assertEquals(labels.length, bar.getChildCount());

        View previous = null;
        for (int i = 0; i < labels.length; i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView label = (TextView) item.getChildAt(1);
            assertEquals(activity.getString(labels[i]), label.getText().toString());
            assertTrue("label " + i + " is laid out", label.getWidth() > 0 && label.getHeight() > 0);
            assertTrue("icon " + i + " is laid out", icon.getWidth() > 0 && icon.getHeight() > 0);
            assertTrue("label " + i + " sits under its icon", label.getTop() >= icon.getBottom());
            // Every item's top equals the bar's top padding, so all items share a single row.
            assertEquals("item " + i + " top", bar.getPaddingTop(), item.getTop());
            if (previous == null) {
                assertEquals(bar.getPaddingLeft(), item.getLeft());
            } else {
                // Strictly greater requires a gap between neighbours, so items that touch or
                // overlap fail.
                assertTrue("item " + i + " follows the one before", item.getLeft() > previous.getRight());
            }
            previous = item;
        }
        // The bar wraps its row and its padding.
        assertEquals(previous.getRight() + bar.getPaddingRight(), bar.getWidth());
    }
}
