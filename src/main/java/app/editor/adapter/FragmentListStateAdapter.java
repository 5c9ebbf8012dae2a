/*
 * Feeds a ViewPager2 from a caller-supplied list of fragments, tied to the hosting fragment passed
 * to the constructor. The page count is the list size, and each page is the fragment stored at
 * that index.
 */
package app.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class FragmentListStateAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public FragmentListStateAdapter(Fragment fragment, List<? extends Fragment> fragments) {
        super(fragment);
        this.fragments = (List<Fragment>)fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }
}
