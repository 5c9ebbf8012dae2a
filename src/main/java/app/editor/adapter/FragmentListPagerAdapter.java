/*
 * Pages through a list of fragment instances with a FragmentPagerAdapter, using the list's size as
 * the page count and the fragment at each index as that page.
 */
package app.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentListPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied.
        this.fragments = (List<Fragment>)fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
