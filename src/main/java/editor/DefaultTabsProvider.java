/*
 * Supplies seven bottom bar tabs in a fixed order: template, layout, border, photo filter, text,
 * sticker and background. Each call returns them as a new mutable ArrayList. EditorViewModel
 * exposes this list through getLayoutTabs, building it on first access and caching it per
 * ViewModel. Each title is read through App.Companion's instance at call time, which needs the
 * application object to exist.
 */
package editor;

import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Builds the bottom bar tabs that include the layout tab
public final class DefaultTabsProvider extends Lambda<List<BottomNavigationBar.Tab>> implements Function0<List<BottomNavigationBar.Tab>> {
    /**
     * The ViewModel hands this shared instance to LazyKt.lazy. Because it holds no state, it can
     * serve any number of ViewModels.
     */
    public static final DefaultTabsProvider INSTANCE = new DefaultTabsProvider();

    public DefaultTabsProvider() {
        // Declares arity 0 for Kotlin's Lambda base, matching the no-argument invoke.
        super(0);
    }

    @Override
    public final List<BottomNavigationBar.Tab> invoke() {
        List<BottomNavigationBar.Tab> tabs = new ArrayList<>();
        BottomNavigationBar.Tab t = new BottomNavigationBar.Tab();
        App.Companion companion = App.Companion;
        t.setTitle(companion.getInstance().getString(R.string.template));
        // Tabs are created unselected. EditorViewModel keeps the chosen tab separately in
        // selectedTab.
        t.setSelected(false);
        t.setSelectedIconRes(R.drawable.ic_template_selected);
        t.setUnselectedIconRes(R.drawable.ic_template_un_select);
        tabs.add(t);


        // Putting layout at index 1 shifts every later tab one or more places right compared with
        // BorderTabsProvider. For example, border moves from 1 to 2 and text from 2 to 4.
        BottomNavigationBar.Tab t2 = new BottomNavigationBar.Tab();
        t2.setTitle(companion.getInstance().getString(R.string.layout));
        t2.setSelected(false);
        t2.setSelectedIconRes(R.drawable.ic_layout_selected);
        t2.setUnselectedIconRes(R.drawable.ic_layout_un_select);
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
        // Callers get an ArrayList, so they may add or remove tabs. Because the ViewModel caches
        // this list, such changes persist for later getLayoutTabs calls.
        return tabs;
    }
}
