/*
 * Supplies seven bottom bar tabs in a fixed order: template, ratio, border, photo filter, text,
 * sticker and background. It matches DefaultTabsProvider except that a ratio tab with aspect icons
 * replaces the layout tab at index 1. A new mutable ArrayList is built per call, and
 * EditorViewModel caches it behind getRatioTabs.
 */
package editor;

import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Builds the bottom bar tabs that include the aspect ratio tab
public final class RatioTabsProvider extends Lambda<List<BottomNavigationBar.Tab>> implements Function0<List<BottomNavigationBar.Tab>> {
    /**
     * A shared instance handed to LazyKt.lazy; it holds no state.
     */
    public static final RatioTabsProvider INSTANCE = new RatioTabsProvider();

    public RatioTabsProvider() {
        // Arity 0 for Kotlin's Lambda base, matching the no-argument invoke.
        super(0);
    }

    @Override
    public final List<BottomNavigationBar.Tab> invoke() {
        List<BottomNavigationBar.Tab> tabs = new ArrayList<>();
        BottomNavigationBar.Tab t = new BottomNavigationBar.Tab();
        // Titles are looked up through the application instance when invoke runs. They therefore
        // follow the locale at first access, and the ViewModel cache keeps them after that.
        App.Companion companion = App.Companion;
        t.setTitle(companion.getInstance().getString(R.string.template));
        t.setSelected(false);
        t.setSelectedIconRes(R.drawable.ic_template_selected);
        t.setUnselectedIconRes(R.drawable.ic_template_un_select);
        tabs.add(t);


        // Ratio takes index 1, so the tabs from index 2 on line up with DefaultTabsProvider:
        // border 2, photo filter 3, text 4, sticker 5 and background 6.
        BottomNavigationBar.Tab t2 = new BottomNavigationBar.Tab();
        t2.setTitle(companion.getInstance().getString(R.string.ratio));
        t2.setSelected(false);
        t2.setSelectedIconRes(R.drawable.ic_aspect_selected);
        t2.setUnselectedIconRes(R.drawable.ic_aspect_un_select);
        tabs.add(t2);


        BottomNavigationBar.Tab t3 = new BottomNavigationBar.Tab();
        t3.setTitle(companion.getInstance().getString(R.string.border));
        t3.setSelected(false);
        t3.setSelectedIconRes(R.drawable.ic_border_selected);
        t3.setUnselectedIconRes(R.drawable.ic_border_un_select);
        tabs.add(t3);


        BottomNavigationBar.Tab t4 = new BottomNavigationBar.Tab();
        t4.setTitle(companion.getInstance().getString(R.string.photo_filter));
        t4.setSelected(false);
        t4.setSelectedIconRes(R.drawable.ic_photo_filter_selected);
        t4.setUnselectedIconRes(R.drawable.ic_photo_filter_un_select);
        tabs.add(t4);


        BottomNavigationBar.Tab t5 = new BottomNavigationBar.Tab();
        t5.setTitle(companion.getInstance().getString(R.string.text));
        t5.setSelected(false);
        t5.setSelectedIconRes(R.drawable.ic_font_selected);
        t5.setUnselectedIconRes(R.drawable.ic_font_un_select);
        tabs.add(t5);


        BottomNavigationBar.Tab t6 = new BottomNavigationBar.Tab();
        t6.setTitle(companion.getInstance().getString(R.string.sticker));
        t6.setSelected(false);
        t6.setSelectedIconRes(R.drawable.ic_sticker_selected);
        t6.setUnselectedIconRes(R.drawable.ic_sticker_un_select);
        tabs.add(t6);


        BottomNavigationBar.Tab t7 = new BottomNavigationBar.Tab();
        t7.setTitle(companion.getInstance().getString(R.string.background));
        t7.setSelected(false);
        t7.setSelectedIconRes(R.drawable.ic_bg_selected);
        t7.setUnselectedIconRes(R.drawable.ic_bg_un_select);
        tabs.add(t7);
        // Returned as an ArrayList, so callers may change the list, and any change persists in the
        // ViewModel's cached copy.
        return tabs;
    }
}
