package com.evrovex.puzzle.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorBarViewTest {
    private static void touch(ColorBarView view, float x) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, straight to onTouchEvent; y 15 is the middle of the
        // 30-pixel-high view.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 15f, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void hueBarReportsAColourAtBothEnds() {
        ColorBarView view = new ColorBarView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 30);
        // Measured, laid out and drawn at 400 by 30, so the touches land on positions of a bar
        // with its real size.
        view.draw(new Canvas(Bitmap.createBitmap(400, 30, Bitmap.Config.ARGB_8888)));
        List<Integer> colours = new ArrayList<>();
        view.setOnColorChangedListener(colours::add);

        // The bar runs from x = radius (15) to x = 385: its first and its last column.
        touch(view, 15f);
        // 384 rather than 385 keeps the touch inside the bar.
        touch(view, 384f);

        // Each touch reports exactly one colour.
        assertEquals(2, colours.size());
        // Hue 0 at the left end: red with no blue.
        assertEquals(255, Color.red(colours.get(0)));
        assertEquals(0, Color.blue(colours.get(0)));
        // The hue runs up to just under 360, so the right end is red again with some blue.
        assertEquals(255, Color.red(colours.get(1)));
        assertTrue(Color.blue(colours.get(1)) > 0);
    }
}
