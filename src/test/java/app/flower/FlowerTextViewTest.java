/*
 * Checks how the flower text view sizes its text under Robolectric with native graphics. One
 * helper builds a model whose text fills a 300-wide frame, and the other lays the view out at
 * exactly that width. One test resizes the view twice after setting a line-spacing multiplier. The
 * other swaps in a model at another size and compares the first line's width with the paint's
 * measure.
 */
package app.flower;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evrovex.puzzle.model.editor.FlowerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The text of a flower-text widget, on a 300 wide text rect as its frame lays it out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowerTextViewTest {
    private static FlowerModel model(float textSize) {
        FlowerModel model = new FlowerModel();
        model.setText("Hello");
        model.setWidth(300f);
        model.setTextWidth(300f);
        // The ratio is the size over the 300 width: 40 gives about 0.133, 20 about 0.067.
        model.setTextSizeRatio(textSize / 300f);
        model.setTextSize(textSize);
        return model;
    }

    private static void layOut(FlowerTextView view, int height) {
        // EXACTLY specs force a 300-wide frame at the given height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, height);
    }

    @Test
    public void aMultiplierScalesTheTextOnceThoughTheRectIsResizedAgain() {
        FlowerTextView view = new FlowerTextView(RuntimeEnvironment.getApplication(), null, model(40f));
        view.setLineSpacingMultiplier(1.5f);
        layOut(view, 100);
        layOut(view, 120);
        // 40 times the 1.5 multiplier is 60; applying it again on the second layout would give 90.
        assertEquals(60f, view.textSize, 0.01f);
        assertEquals(60f, view.getTextModel().getTextSize(), 0.01f);
    }

    @Test
    public void aModelWithTheSameTextAtAnotherSizeMeasuresItsLinesAgain() {
        FlowerTextView view = new FlowerTextView(RuntimeEnvironment.getApplication(), null, model(40f));
        layOut(view, 100);
        view.updateModel(model(20f));
        // The line must be measured at the new size of 20, not kept from the same text at 40.
        assertEquals(view.textPaint.measureText("Hello"), view.textLines.get(0).getLineWidth(), 0.01f);
    }
}
