/*
 * Supplies five bottom bar tabs in a fixed order: template, photo filter, text, sticker and
 * background. Unlike the ArrayList-based providers, it fills a fixed array and returns it through
 * CollectionsKt.listOf, which wraps the array as a fixed-size list. Tabs can be replaced in that
 * list, but adding or removing throws. EditorViewModel caches the result as materialTabs.
 */
package editor;

import com.evrovex.puzzle.R;
import com.evrovex.App;
import com.evrovex.puzzle.widget.ui.BottomNavigationBar;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Builds the bottom bar tabs with a photo filter tab
public final class FilterTabsProvider extends Lambda<List<BottomNavigationBar.Tab>> implements Function0<List<BottomNavigationBar.Tab>> {
    /**
     * Shared and stateless; each invoke still makes new Tab objects.
     */
    public static final FilterTabsProvider INSTANCE = new FilterTabsProvider();

    public FilterTabsProvider() {
        // Arity 0 for the no-argument Function0 invoke.
        super(0);
    }

    @Override
    public final List<BottomNavigationBar.Tab> invoke() {
        // The size 5 must match the number of slots filled below; an unfilled slot would reach the
        // list as null.
        BottomNavigationBar.Tab[] tabs = new BottomNavigationBar.Tab[5];

        BottomNavigationBar.Tab t = new BottomNavigationBar.Tab();
        App.Companion companion = App.Companion;

        t.setTitle(companion.getInstance().getString(R.string.template));
        // Every tab starts unselected; the caller picks the active one.
        t.setSelected(false);
        t.setSelectedIconRes(R.drawable.ic_template_selected);
        t.setUnselectedIconRes(R.drawable.ic_template_un_select);
        tabs[0] = t;

        BottomNavigationBar.Tab t2 = new BottomNavigationBar.Tab();

        t2.setTitle(companion.getInstance().getString(R.string.photo_filter));
        t2.setSelected(false);
        t2.setSelectedIconRes(R.drawable.ic_photo_filter_selected);
        t2.setUnselectedIconRes(R.drawable.ic_photo_filter_un_select);
        tabs[1] = t2;


        BottomNavigationBar.Tab t3 = new BottomNavigationBar.Tab();

        t3.setTitle(companion.getInstance().getString(R.string.text));
        t3.setSelected(false);
        t3.setSelectedIconRes(R.drawable.ic_font_selected);
        t3.setUnselectedIconRes(R.drawable.ic_font_un_select);
        tabs[2] = t3;


        BottomNavigationBar.Tab t4 = new BottomNavigationBar.Tab();

        t4.setTitle(companion.getInstance().getString(R.string.sticker));
        t4.setSelected(false);
        t4.setSelectedIconRes(R.drawable.ic_sticker_selected);
        t4.setUnselectedIconRes(R.drawable.ic_sticker_un_select);
        tabs[3] = t4;


        BottomNavigationBar.Tab t5 = new BottomNavigationBar.Tab();

        t5.setTitle(companion.getInstance().getString(R.string.background));
        t5.setSelected(false);
        t5.setSelectedIconRes(R.drawable.ic_bg_selected);
        t5.setUnselectedIconRes(R.drawable.ic_bg_un_select);
        tabs[4] = t5;
        // The vararg call passes the array itself, so the returned list reads through to it.
        return CollectionsKt.listOf(tabs);
    }
}
