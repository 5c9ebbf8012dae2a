/*
 * Shows sticker tags as a row of text chips above a ViewPager2 that holds one StickerListFragment
 * per tag, and keeps the two in step. The lazily created presenter supplies the view model in
 * attachPresenter. setupViewPager builds the pager adapter from the view model's tags, and
 * setupListeners observes the tag LiveData, rebuilding the chips on each emission and then
 * notifying the adapter. Taps on a chip move the pager through TabSelectHandler, page changes move
 * the tab strip back, and SelectionStateUpdater recolours the chips.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.databinding.FragmentColorChangingStickerBinding;
import app.editor.util.GradientUtil;
import app.editor.viewmodel.StickerTagViewModel;
import app.sticker.presenter.StickerTagPresenter;
import app.util.DimensionConverter;

import base.BaseViewBindingFragment;

import com.angcyo.tablayout.DslTabLayout;
import com.evrovex.puzzle.model.viewmodel.Tag;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.contour.ContourLayout;

import app.sticker.view.StickerTagView;

public final class TagListFragment extends BaseViewBindingFragment<FragmentColorChangingStickerBinding> implements StickerTagView {

    public static final Companion Companion = new Companion(null);

    // ViewModel引用
    public StickerTagViewModel tagViewModel;

    // ViewPager适配器
    public TagPagerAdapter viewPagerAdapter;

    /**
     * Emptied in onDestroyView and clearViewCache.
     */
    public Map<Integer, View> viewCache;

    // Presenter，首次使用时创建
    public final Lazy<StickerTagPresenter> presenter;

    public TagListFragment() {
        viewCache = new LinkedHashMap<>();
        // The presenter receives this fragment when it is built, which happens on the first
        // getPresenter call; later calls return the same instance.
        presenter = LazyKt.lazy(() -> new StickerTagPresenter(this));
    }

    // 提供简单的工厂方法
    public static final class Companion {
        public Companion() {
        }

        /**
         * Overload taking a marker argument that is ignored; it only delegates to the no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TagListFragment newInstance() {
            return new TagListFragment();
        }
    }

    /**
     * Static accessor that TabSelectHandler and the page callback use to reach the binding from
     * outside the instance.
     */
    public static final FragmentColorChangingStickerBinding getBinding(TagListFragment fragment) {
        return fragment.getBinding();
    }

    public final StickerTagPresenter getPresenter() {
        return presenter.getValue();
    }

    public final StickerTagViewModel getViewModel() {
        // Throws if attachPresenter has not yet stored the view model, so setupListeners,
        // setupViewPager and any other caller must run after it.
        Intrinsics.checkNotNull(tagViewModel);
        return tagViewModel;
    }

    @Override
    public FragmentColorChangingStickerBinding inflateBinding(LayoutInflater inflater) {
        return FragmentColorChangingStickerBinding.inflate(inflater);
    }

    @Override
    public void setupListeners() {
        // 添加标签数据观察
        getViewModel().getTagsLiveData().observe(this, tags -> updateTags(tags));

        // 设置标签样式与点击监听
        getBinding().dslTabLayout.configTabLayoutConfig(config -> {
            // Colours each chip by its selection state and routes chip selection to the pager.
            config.setOnStyleItemView(SelectionStateUpdater.INSTANCE);
            config.setOnSelectItemView(new TabSelectHandler(this));
            return Unit.INSTANCE;
        });

        // 设置ViewPager切换监听
        getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Moves focus to the tab strip, then mirrors the pager position onto it with the
                // flag arguments true and false.
                getBinding(TagListFragment.this).dslTabLayout.requestFocus();
                DslTabLayout tabLayout = getBinding(TagListFragment.this).dslTabLayout;
                tabLayout.setCurrentItem(position, true, false);
            }
        });
    }

    @Override
    public void loadData() {
        // 通过Presenter加载数据
        getPresenter().loadTags();
    }

    private void updateTags(List<Tag> tags) {
        ViewGroup tabLayout = getBinding().dslTabLayout;
        // All old chips are removed first, so each emission replaces the strip rather than
        // appending to it; an empty list leaves the strip empty.
        tabLayout.removeAllViews();

        // 为每个标签构建标签视图
        int index = 0;
        for (Tag tag : tags) {
            TagChipView tagChip = new TagChipView(getLazyContext());
            tagChip.setTagTitle(tag.getName());

            ViewGroup.MarginLayoutParams params = new DslTabLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last chip gets no right margin and every other chip gets a 9 dp gap, so three
            // tags give two gaps; with one tag, index 0 equals size - 1, so there is no gap.
            if (index == tags.size() - 1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, DimensionConverter.INSTANCE.dpToPxInt(9), 0);
            }
            tabLayout.addView(tagChip, params);
            index++;
        }

        // 通知ViewPager2适配器数据已更新
        viewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void attachPresenter() {
        // Binds the presenter to this view before reading its view model; getViewModel, and so
        // every setup step that uses it, depends on this call having run.
        getPresenter().setView(this);
        // 获取ViewModel引用
        tagViewModel = getPresenter().getViewModel();
    }

    @Override
    public void setupViewPager() {
        // 初始化ViewPager适配器
        this.viewPagerAdapter = new TagPagerAdapter(this, getViewModel().getTags());
        ViewPager2 viewPager = getBinding().viewPager;
        viewPager.setAdapter(viewPagerAdapter);
    }

    // The tag strip has no status view or dialog, so the EditorView states are not shown.
    @Override
    public void onError(Exception error) {
    }

    @Override
    public void showDialog(String message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache after the base class has finished its own teardown.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * 标签页面适配器
     */
    public static final class TagPagerAdapter extends FragmentStateAdapter {
        public final Fragment fragment;
        public final List<Tag> tagList;

        public TagPagerAdapter(Fragment fragment, List<Tag> tagList) {
            super(fragment);
            this.fragment = fragment;
            this.tagList = tagList;
        }

        @Override
        public int getItemCount() {
            // The page count follows the list's current size, so notifyDataSetChanged picks up
            // changes made to that same list.
            return tagList.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter calls this when a page is needed; each page is a new
            // StickerListFragment for the tag id at that position.
            return StickerListFragment.Companion.newInstance(tagList.get(position).getId(), true);
        }
    }

    /**
     * 标签选择视图
     */
    public static final class TagChipView extends ContourLayout {

        public Map<Integer, View> viewCache;
        public final TextView titleView;
        /**
         * Dark grey marks the selected title and lighter grey the others; both colours are parsed
         * once for each chip.
         */
        public final int selectedColor = Color.parseColor("#FF282828");
        public final int unselectedColor = Color.parseColor("#FF989898");

        public TagChipView(Context context) {
            super(context);
            viewCache = new LinkedHashMap<>();

            // 创建标签标题视图
            TextView view = new TextView(context);
            // Bold 10 sp text with 11 dp horizontal and 5 dp vertical padding; font padding is
            // turned off so the text box fits the glyphs.
            view.setTextSize(10f);
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setPadding(
                    DimensionConverter.INSTANCE.dpToPxInt(11), DimensionConverter.INSTANCE.dpToPxInt(5),
                    DimensionConverter.INSTANCE.dpToPxInt(11), DimensionConverter.INSTANCE.dpToPxInt(5)
            );
            view.setIncludeFontPadding(false);
            titleView = view;

            // The chip takes its size from its content, which is the padded title.
            contourWidthWrapContent();
            contourHeightWrapContent();

            // 设置布局参数
            layoutBy(
                    titleView,
                    leftTo(ParentLeftEdge.INSTANCE),
                    topTo(ParentTopEdge.INSTANCE),
                    true
            );
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The background is rebuilt on every size change as a solid light grey drawable, with
            // half the height as the corner argument, for example 12f for a chip 24 px tall.
            super.onSizeChanged(w, h, oldw, oldh);
            // 创建圆角背景
            setBackground(GradientUtil.INSTANCE.createSolidDrawable(
                    Color.parseColor("#FFF0F0F0"),
                    h / 2f
            ));
        }

        public final void setTagTitle(String title) {
            titleView.setText(title);
        }

        public final void setSelectedState(boolean selected) {
            // Only the text colour changes with selection; the background stays the same.
            titleView.setTextColor(selected ? selectedColor : unselectedColor);
        }
    }
}
