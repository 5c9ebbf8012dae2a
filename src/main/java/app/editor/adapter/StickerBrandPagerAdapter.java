/*
 * Builds one sticker page per brand tab for a ViewPager2. Page 0 is always the tag list, and each
 * later page is a sticker list for the brand at the same index.
 */
package app.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evrovex.puzzle.helper.net.dto.StickerBrandListDto;

import app.sticker.ui.StickerListFragment;
import app.sticker.ui.TagListFragment;

import java.util.List;

public final class StickerBrandPagerAdapter extends FragmentStateAdapter {
    public final Fragment fragment;
    public final List<StickerBrandListDto.Brand> tabList;

    public StickerBrandPagerAdapter(Fragment fragment, List<StickerBrandListDto.Brand> tabList) {
        super(fragment);
        this.fragment = fragment;
        this.tabList = tabList;
    }

    @Override
    public Fragment createFragment(int position) {
        // The brand at index 0 only adds to the page count; its id is never read, because that
        // slot shows the tag list.
        return position == 0 ? TagListFragment.Companion.newInstance() : StickerListFragment.Companion.newInstance(this.tabList.get(position).getBrandId(), false);
    }

    @Override
    public int getItemCount() {
        return this.tabList.size();
    }
}
