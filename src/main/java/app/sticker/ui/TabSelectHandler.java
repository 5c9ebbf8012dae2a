/*
 * Tab selection callback bound to one TagListFragment: when the user picks a tab, it scrolls that
 * fragment's ViewPager2 to the same index with animation, so the pager follows the tab strip.
 */
package app.sticker.ui;

import android.view.View;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TabSelectHandler extends Lambda implements Function4 {
    public final TagListFragment fragment;

    public TabSelectHandler(TagListFragment tagListFragment) {
        super(4);
        this.fragment = tagListFragment;
    }

    public final Boolean invoke(View view, int index, boolean selected, boolean fromUser) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        // Only selections flagged fromUser move the pager; selections made in code, such as the
        // one the page callback makes with the fragment's tab layout, leave the pager alone.
        if (fromUser) {
            TagListFragment.getBinding(this.fragment).viewPager.setCurrentItem(index, true);
        }
        // Always returns FALSE to the tab layout, whatever the index or flags.
        return Boolean.FALSE;
    }

    @Override // Function4
    public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return invoke((View) obj, ((Number) obj2).intValue(), ((Boolean) obj3).booleanValue(), ((Boolean) obj4).booleanValue());
    }
}
