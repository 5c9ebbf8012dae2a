package app.textedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.editor.util.RotationHelper;

import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.ColorModel;
import com.evrovex.puzzle.model.Font;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import repository.LocalResServer;

@RunWith(RobolectricTestRunner.class)
public class TextEditFragmentTest {
    public static class Host extends FragmentActivity implements TextEditFragment.Callback {
        final List<String> calls = new ArrayList<>();

        @Override public void onShadowStyle() { calls.add("onShadowStyle"); }
        @Override public void onBoldOn() { calls.add("onBoldOn"); }
        @Override public void onAlphaSelected(float alpha) { calls.add("onAlphaSelected"); }
        @Override public void onStrokeWhite() { calls.add("onStrokeWhite"); }
        @Override public void onColorSelected(ColorModel colorBean) { calls.add("onColorSelected " + colorBean.getColor()); }
        @Override public void onFontSelected(Font font) { calls.add("onFontSelected"); }
        @Override public void onArrangementSelected(int arrangement) { calls.add("onArrangementSelected " + arrangement); }
        @Override public void onSpacingSelected(float spacing) { calls.add("onSpacingSelected"); }
        @Override public void onLineSpacingSelected(float spacing) { calls.add("onLineSpacingSelected"); }
        @Override public void onAlignmentChanged(int alignment) { calls.add("onAlignmentChanged " + alignment); }
        @Override public void onClose() { calls.add("onClose"); }
        @Override public void onClearTextStyle() { calls.add("onClearTextStyle"); }
        @Override public void onSeekStart() { calls.add("onSeekStart"); }
        @Override public void onSeekStop() { calls.add("onSeekStop"); }
        @Override public void onStrokeBlack() { calls.add("onStrokeBlack"); }
        @Override public void onShadowOff() { calls.add("onShadowOff"); }
        @Override public void onBoldOff() { calls.add("onBoldOff"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        idle();
    }

    private static void drag(Fragment page, int id) {
        View bar = page.requireView().findViewById(id);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static <T extends Fragment> T page(TextEditFragment editor, int index, Class<T> type) {
        ((ViewPager2) editor.requireView().findViewById(R.id.viewPager)).setCurrentItem(index, false);
        idle();
        for (Fragment child : editor.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void eachStyleAndSpacingControlReachesTheCallbackOfItsName() {
        LocalResServer.INSTANCE.getBaseUrl();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextEditFragment editor = TextEditFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        idle();

        TextStyleFragment style = page(editor, 1, TextStyleFragment.class);
        click(style, R.id.llNone);
        click(style, R.id.llStyle);
        click(style, R.id.llShadow);
        click(style, R.id.llItalic);
        click(style, R.id.llItalic);
        click(style, R.id.llUnderline);
        click(style, R.id.llUnderline);
        RotationHelper.lastClickTime = 0L;
        RecyclerView colours = style.requireView().findViewById(R.id.rvColors);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        drag(style, R.id.seekAlpha);
        assertEquals(Arrays.asList("onClearTextStyle", "onStrokeWhite", "onStrokeBlack", "onBoldOn", "onBoldOff",
                "onShadowStyle", "onShadowOff", "onColorSelected #D5D5DE", "onSeekStart", "onAlphaSelected", "onSeekStop"),
                host.calls);

        host.calls.clear();
        TextSpacingFragment spacing = page(editor, 2, TextSpacingFragment.class);
        drag(spacing, R.id.letterSpacingSeekBar);
        drag(spacing, R.id.spacingMultiplierSeekBar);
        click(spacing, R.id.tvVertical);
        click(spacing, R.id.tvHorizontal);
        click(spacing, R.id.tvLeft);
        click(spacing, R.id.tvCenter);
        click(spacing, R.id.tvRight);
        assertEquals(Arrays.asList("onSeekStart", "onSpacingSelected", "onSeekStop",
                "onSeekStart", "onLineSpacingSelected", "onSeekStop",
                "onArrangementSelected 2", "onArrangementSelected 1",
                "onAlignmentChanged 1", "onAlignmentChanged 2", "onAlignmentChanged 3"), host.calls);
    }
}
