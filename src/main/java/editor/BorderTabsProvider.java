/*
 * Supplies five bottom bar tabs in a fixed order: template, border, text, sticker and background.
 * Each call returns them as a new mutable ArrayList. EditorViewModel wraps the shared INSTANCE in
 * a Kotlin lazy delegate, so within one ViewModel invoke runs once and the same Tab objects are
 * reused afterwards. Titles come from the application instance's string resources at call time, so
 * App must be initialised before the first call.
 */
package editor;

import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Builds the bottom bar tabs with border but without layout, ratio or filter tabs
public final class BorderTabsProvider extends Lambda<List<BottomNavigationBar.Tab>> implements Function0<List<BottomNavigationBar.Tab>> {
    /**
     * One instance is enough because invoke keeps no fields. Every call still builds new Tab
     * objects.
     */
    public static final BorderTabsProvider INSTANCE = new BorderTabsProvider();

    public BorderTabsProvider() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final List<BottomNavigationBar.Tab> invoke() {
        List<BottomNavigationBar.Tab> tabs = new ArrayList<>();
        BottomNavigationBar.Tab t = new BottomNavigationBar.Tab();
        App.Companion companion = App.Companion;
        t.setTitle(companion.getInstance().getString(R.string.template));
        // Every tab starts unselected; the list itself records no choice.
        t.setSelected(false);
        t.setSelectedIconRes(R.drawable.ic_template_selected);
        t.setUnselectedIconRes(R.drawable.ic_template_un_select);
        tabs.add(t);


        // The border tab sits at index 1 here but at index 2 in the default and ratio sets. Code
        // that picks tabs by position must know which list it holds.
        BottomNavigationBar.Tab t2 = new BottomNavigationBar.Tab();
        t2.setTitle(companion.getInstance().getString(R.string.border));
        t2.setSelected(false);
        t2.setSelectedIconRes(R.drawable.ic_border_selected);
        t2.setUnselectedIconRes(R.drawable.ic_border_un_select);
        tabs.add(t2);


        BottomNavigationBar.Tab t3 = new BottomNavigationBar.Tab();
        t3.setTitle(companion.getInstance().getString(R.string.text));
        t3.setSelected(false);
        t3.setSelectedIconRes(R.drawable.ic_font_selected);
        t3.setUnselectedIconRes(R.drawable.ic_font_un_select);
        tabs.add(t3);


        BottomNavigationBar.Tab t4 = new BottomNavigationBar.Tab();
        t4.setTitle(companion.getInstance().getString(R.string.sticker));
        t4.setSelected(false);
        t4.setSelectedIconRes(R.drawable.ic_sticker_selected);
        t4.setUnselectedIconRes(R.drawable.ic_sticker_un_select);
        tabs.add(t4);


        BottomNavigationBar.Tab t5 = new BottomNavigationBar.Tab();
        t5.setTitle(companion.getInstance().getString(R.string.background));
        t5.setSelected(false);
        t5.setSelectedIconRes(R.drawable.ic_bg_selected);
        t5.setUnselectedIconRes(R.drawable.ic_bg_un_select);
        tabs.add(t5);
        return tabs;
    }
}
