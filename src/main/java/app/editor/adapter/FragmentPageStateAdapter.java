/*
 * Feeds a ViewPager2 from a list of page fragments, hosted by the fragment given to the
 * constructor, which is also kept in a field. The page count equals the list size, and
 * createFragment hands back the stored instance at each index.
 */
package app.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class FragmentPageStateAdapter extends FragmentStateAdapter {
    public final Fragment fragment;
    public final List<Fragment> pages;

    public FragmentPageStateAdapter(Fragment fragment, List<? extends Fragment> pages) {
        super(fragment);
        this.fragment = fragment;
        this.pages = (List<Fragment>)pages;
    }

    @Override
    public Fragment createFragment(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }
}
