/*
 * A tab page that shows a strip of tag titles above a ViewPager2 holding one list page per tag.
 * The lazily created presenter is attached first and supplies the view model. setupViewPager
 * builds the pager adapter over the view model's tag list, so it must run after attachPresenter,
 * and loadData asks the presenter for tags. When the tags LiveData emits, updateTags rebuilds the
 * strip and refreshes the pager. Tab clicks move the pager and page changes move the tab
 * selection, so the two stay in step.
 */
package app.textedit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayoutConfig;

import com.angcyo.tablayout.DslTabLayout;
import com.evrovex.puzzle.model.viewmodel.Tag;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.BaseViewBindingFragment;
import app.databinding.FragmentFlowerTextBinding;
import app.util.DimensionConverter;
import com.squareup.contour.ContourLayout;
import com.squareup.contour.LayoutContainer;
import com.squareup.contour.YInt;
import com.squareup.contour.XInt;
import app.sticker.view.TagListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import app.sticker.presenter.FlowerTextPresenter;
import app.editor.viewmodel.TagPickerViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// 标签 tab 页
public final class TagTabFragment extends BaseViewBindingFragment<FragmentFlowerTextBinding> implements TagListener {
    /**
     * Per-instance view cache, emptied in onDestroyView and clearViewCache.
     */
    private Map<Integer, View> tabViews = new LinkedHashMap<>();

    /**
     * Null until attachPresenter copies it from the presenter; getViewModel fails before then.
     */
    private TagPickerViewModel viewModel;
    /**
     * Set in setupViewPager; updateTags throws if tags arrive before that.
     */
    private TagPagerAdapter viewPagerAdapter;

    /**
     * Created on the first getPresenter call and then reused; the presenter gets this fragment at
     * construction and again through setView in attachPresenter.
     */
    private final Lazy<FlowerTextPresenter> presenter$delegate = LazyKt.lazy(new Function0<FlowerTextPresenter>() {
        @Override
        public FlowerTextPresenter invoke() {
            return new FlowerTextPresenter(TagTabFragment.this);
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cached child views along with the destroyed view hierarchy.
        clearViewCache();
    }

    @Override
    public FragmentFlowerTextBinding inflateBinding(LayoutInflater inflater) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentFlowerTextBinding bind = FragmentFlowerTextBinding.inflate(inflater);
        Intrinsics.checkNotNullExpressionValue(bind, "inflate(inflater)");
        return bind;
    }

    @Override
    public void setupViewPager() {
        super.setupViewPager();
        // The adapter keeps the list object getTags returns, and updateTags only calls
        // notifyDataSetChanged, so the page count follows later updates only if the view model
        // changes that same list.
        this.viewPagerAdapter = new TagPagerAdapter(this, getViewModel().getTags());
        ViewPager2 viewPager2 = getBinding().viewPager;
        TagPagerAdapter viewPagerAdapter = this.viewPagerAdapter;
        // Throws if the adapter is not set yet; setupViewPager must run before anything reads it.
        if (viewPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
            viewPagerAdapter = null;
        }
        viewPager2.setAdapter(viewPagerAdapter);
    }

    @Override
    public void attachPresenter() {
        getPresenter().setView(this);
        // Must run before setupViewPager and setupListeners, since both read the view model
        // through getViewModel.
        this.viewModel = getPresenter().getViewModel();
    }

    @Override
    public void loadData() {
        getPresenter().loadTags();
    }

    @Override
    public void setupListeners() {
        // Each emission rebuilds every tab from the emitted list; the observer is tied to this
        // fragment's own lifecycle.
        getViewModel().getTagsLiveData().observe(this, list -> updateTags(this, list));
        getBinding().dslTabLayout.configTabLayoutConfig(new Function1<DslTabLayoutConfig, Unit>() {
            @Override
            public Unit invoke(DslTabLayoutConfig config) {
                Intrinsics.checkNotNullParameter(config, "$this$configTabLayoutConfig");
                // The style callback recolors each tab for its selection state, and the select
                // callback switches the page when a tab is clicked.
                config.setOnStyleItemView(SelectedStateUpdater.INSTANCE);
                config.setOnSelectItemView(new TabClickHandler(TagTabFragment.this));
                return Unit.INSTANCE;
            }
        });
        getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the tab selection on the same index as the page the pager now shows.
                getBinding(TagTabFragment.this).dslTabLayout.requestFocus();
                DslTabLayout dslTabLayout = getBinding(TagTabFragment.this).dslTabLayout;
                Intrinsics.checkNotNullExpressionValue(dslTabLayout, "binding.dslTabLayout");
                dslTabLayout.setCurrentItem(i, true, false);
            }
        });
    }

    // The tag strip has no status view or dialog, so the EditorView states are not shown.
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showDialog(final String str) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showToast(final String str) {
    }

    @Override
    public void onError(final Exception e) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void clearViewCache() {
        this.tabViews.clear();
    }

    /**
     * Clears and refills the tab strip from the emitted list, one wrap-content TagItemView per tag
     * in list order, then tells the pager adapter to rebind. An empty list leaves the strip with
     * no tabs.
     */
    private static final void updateTags(TagTabFragment tagTabFragment, List<Tag> list) {
        Intrinsics.checkNotNullParameter(tagTabFragment, "this$0");

        ViewGroup viewGroup = tagTabFragment.getBinding().dslTabLayout;
        viewGroup.removeAllViews();
        Intrinsics.checkNotNullExpressionValue(list, "tags");

        int index = 0;
        for (Object obj : list) {
            int nextIndex = index + 1;
            // index can only go negative by overflowing past Integer.MAX_VALUE items, and this
            // throws in that case.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            Tag tag = (Tag) obj;
            TagItemView tagItemView = new TagItemView(tagTabFragment.getLazyContext());
            tagItemView.setTagTitle(tag.getName());
            DslTabLayout.LayoutParams layoutParams = new DslTabLayout.LayoutParams(-2, -2);
            // Every tab but the last gets a 9dp right gap; with three tags the gaps follow tabs 0
            // and 1 only, and nothing trails the last one.
            if (index == list.size() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, DimensionConverter.INSTANCE.dpToPxInt(9), 0);
            }
            viewGroup.addView(tagItemView, layoutParams);
            index = nextIndex;
        }
        RecyclerView.Adapter adapter = tagTabFragment.viewPagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
            adapter = null;
        }
        adapter.notifyDataSetChanged();
    }

    private final TagPickerViewModel getViewModel() {
        TagPickerViewModel viewModel = this.viewModel;
        // Throws if attachPresenter has not yet set the view model.
        Intrinsics.checkNotNull(viewModel);
        return viewModel;
    }

    private final FlowerTextPresenter getPresenter() {
        return (FlowerTextPresenter) this.presenter$delegate.getValue();
    }

    /**
     * Static route to the binding, used by the page callback and the nested handlers that hold
     * this fragment.
     */
    private static final FragmentFlowerTextBinding getBinding(TagTabFragment tagTabFragment) {
        return tagTabFragment.getBinding();
    }

    // 标签 viewpager 页
    private static final class TagPagerAdapter extends FragmentStateAdapter {
        private final List<Tag> tagList;

        @Override
        public Fragment createFragment(int i) {
            // Each page is a new list fragment for the tag id at position i; FragmentStateAdapter
            // can recreate pages, so a page is built from its tag alone.
            return FlowerTextListFragment.Companion.newInstance(this.tagList.get(i).getId());
        }

        @Override
        public int getItemCount() {
            // Reads the size of the list passed in at each call, so it reflects later changes to
            // that list.
            return this.tagList.size();
        }

        public TagPagerAdapter(Fragment fragment, List<Tag> list) {
            super(fragment);
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(list, "tagList");
            this.tagList = list;
        }
    }

    /**
     * Select callback for the tab strip; the fourth argument is the click flag, which decides
     * whether the pager moves.
     */
    private static final class TabClickHandler extends Lambda<Boolean> implements kotlin.jvm.functions.Function4<View, Integer, Boolean, Boolean, Boolean> {
        private final TagTabFragment fragment;

        public TabClickHandler(TagTabFragment tagTabFragment) {
            super(4);
            this.fragment = tagTabFragment;
        }

        @Override
        public Boolean invoke(View view, Integer num, Boolean bool, Boolean bool2) {
            return onTabClicked(view, num, bool, bool2);
        }

        /**
         * Unboxes the arguments from invoke; only a true clicked moves the pager, so tapping tab 2
         * calls setCurrentItem(2, true) with smooth scrolling.
         */
        public Boolean onTabClicked(View view, int num, boolean selected, boolean clicked) {
            Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
            if (clicked) {
                getBinding(this.fragment).viewPager.setCurrentItem(num, true);
            }
            return Boolean.FALSE;
        }
    }

    /**
     * Style callback shared as one stateless instance by every tab; it recolors a tab title when
     * its selection changes and ignores any view that is not a TagItemView.
     */
    private static final class SelectedStateUpdater extends Lambda<Unit> implements kotlin.jvm.functions.Function3<View, Integer, Boolean, Unit> {
        public static final SelectedStateUpdater INSTANCE = new SelectedStateUpdater();

        public SelectedStateUpdater() {
            super(3);
        }

        @Override
        public Unit invoke(View view, Integer num, Boolean bool) {
            setItemSelected(view, num, bool);
            return Unit.INSTANCE;
        }

        public void setItemSelected(View view, int num, boolean selected) {
            Intrinsics.checkNotNullParameter(view, "itemView");
            if (view instanceof TagItemView) {
                ((TagItemView) view).setSelectedState(selected);
            }
        }
    }

    // 标签 tabTitle
    private static final class TagItemView extends ContourLayout {
        private Map<Integer, View> childViews;
        private final TextView titleView;
        /**
         * Title color while selected; unselectedColor is used in every other state.
         */
        private final int selectedColor = Color.parseColor("#936AE7");
        private final int unselectedColor = Color.parseColor("#FF989898");

        /**
         * Pins the title's left edge to the parent's left; one shared instance serves every
         * TagItemView.
         */
        private static final class LeftAnchor extends Lambda<XInt> implements Function1<LayoutContainer, XInt> {
            public static final LeftAnchor INSTANCE = new LeftAnchor();

            public LeftAnchor() {
                super(1);
            }

            public XInt invoke(LayoutContainer layoutItem) {
                return XInt.box(getLeftOffset(layoutItem));
            }

            public int getLeftOffset(LayoutContainer layoutItem) {
                Intrinsics.checkNotNullParameter(layoutItem, "$this$leftTo");
                return layoutItem.getParent().left();
            }
        }

        /**
         * Pins the title's top edge to the parent's top, paired with LeftAnchor.
         */
        private static final class TopAnchor extends Lambda<YInt> implements Function1<LayoutContainer, YInt> {
            public static final TopAnchor INSTANCE = new TopAnchor();

            public TopAnchor() {
                super(1);
            }

            public YInt invoke(LayoutContainer layoutItem) {
                return YInt.box(getTopOffset(layoutItem));
            }

            public int getTopOffset(LayoutContainer layoutItem) {
                Intrinsics.checkNotNullParameter(layoutItem, "$this$topTo");
                return layoutItem.getParent().top();
            }
        }

        /**
         * Builds a bold 12sp title with 11dp horizontal and 5dp vertical padding and no extra font
         * padding; the view wraps its content, so each tab is exactly the padded title pinned at
         * its top-left.
         */
        public TagItemView(Context context) {
            super(context);
            this.childViews = new LinkedHashMap<>();
            TextView textView = new TextView(context);
            textView.setTextSize(12.0f);
            textView.setTypeface(Typeface.defaultFromStyle(1));
            DimensionConverter converter = DimensionConverter.INSTANCE;
            textView.setPadding(converter.dpToPxInt(11), converter.dpToPxInt(5), converter.dpToPxInt(11), converter.dpToPxInt(5));
            textView.setIncludeFontPadding(false);
            this.titleView = textView;
            contourWidthWrapContent();
            contourHeightWrapContent();
            layoutBy(titleView, leftTo(LeftAnchor.INSTANCE), topTo(TopAnchor.INSTANCE), true);
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Called by SelectedStateUpdater; the text color is the only mark of selection.
         */
        public void setSelectedState(boolean selected) {
            this.titleView.setTextColor(selected ? this.selectedColor : this.unselectedColor);
        }

        public void setTagTitle(String str) {
            Intrinsics.checkNotNullParameter(str, "title");
            this.titleView.setText(str);
        }
    }

    /**
     * Creates argument-free fragments and is reached through the Companion field.
     */
    public static final class Factory {
        public Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final TagTabFragment newInstance() {
            return new TagTabFragment();
        }
    }

    public static final Factory Companion = new Factory();
}
