/*
 * Bottom-sheet fragment that shows colors from a ColorPickerViewModel in an eight-column grid. The
 * presenter and the adapter are created lazily. initViews binds the presenter to this view and
 * takes its view model. afterInit then observes the color list, installs the click handler and
 * asks the presenter to load colors. The adapter reads viewModel when first created, so it must
 * not be touched before initViews has run. A click highlights the item and forwards its ColorModel
 * to a parent TextEditFragment or ColorEditFragment.
 */
package ui.bottomsheet.color;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.coloredit.ColorEditFragment;
import app.editor.adapter.ColorAdapter;
import app.util.DimensionConverter;
import app.editor.util.RotationHelper;
import app.editor.viewmodel.ColorPickerViewModel;
import app.textedit.TextEditFragment;

import base.BaseFragment;

import com.grzegorzojdana.spacingitemdecoration.Spacing;
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.ColorModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import ui.base.EditorView;
import ui.base.ViewUtils;

import app.res.ViewIds;
import presenter.ColorPresenter;

public final class BottomSheetColorFragment extends BaseFragment implements EditorView {
    /**
     * newInstance builds the fragment with no arguments bundle.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Created on the first getPresenter call, with this fragment passed to the presenter.
     */
    public final Lazy presenterLazy;

    /**
     * Created on the first getAdapter call from viewModel's current colors, so it depends on
     * initViews having set viewModel.
     */
    public final Lazy adapterLazy;

    /**
     * Assigned in initViews from the presenter; until then, the lazy adapter and afterInit throw
     * an uninitialized-property exception.
     */
    public ColorPickerViewModel viewModel;

    /**
     * Maps view ids to found views, and onDestroyView clears it so views from a destroyed
     * hierarchy are not returned.
     */
    public Map<Integer, View> viewCache5;

    public BottomSheetColorFragment() {
        super();
        viewCache5 = new LinkedHashMap<>();
        this.presenterLazy = LazyKt.lazy(new PresenterInitializer());
        this.adapterLazy = LazyKt.lazy(new AdapterInitializer());
    }

    private final class PresenterInitializer extends Lambda<ColorPresenter> implements Function0<ColorPresenter> {
        public PresenterInitializer() {
            super(0);
        }

        @Override
        public final ColorPresenter invoke() {
            return new ColorPresenter(BottomSheetColorFragment.this);
        }
    }

    private final class AdapterInitializer extends Lambda<ColorAdapter> implements Function0<ColorAdapter> {
        public AdapterInitializer() {
            super(0);
        }

        @Override
        public final ColorAdapter invoke() {
            ColorPickerViewModel colorViewModel = BottomSheetColorFragment.this.viewModel;
            if (colorViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                colorViewModel = null;
            }
            // The adapter keeps the list returned here, and later changes are shown only through
            // notifyDataSetChanged.
            return new ColorAdapter(R.layout.rv_item_bottom_sheet_color, colorViewModel.getColors());
        }
    }

    /**
     * The new list is ignored; the adapter redraws from the data it already holds.
     */
    public static final void onColorsChanged(BottomSheetColorFragment this$0, List newColors) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getAdapter().notifyDataSetChanged();
    }

    public static final void onColorItemClick(BottomSheetColorFragment this$0, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
        // Clicks are dropped while RotationHelper disallows them, leaving the selection unchanged.
        if (!RotationHelper.INSTANCE.isClickAllowed()) {
            return;
        }
        this$0.getAdapter().setSelectedPosition(position);
        // With no parent, or a parent of another type, the click only moves the highlight.
        Fragment parent = this$0.getParentFragment();
        if (parent != null) {
            if (parent instanceof TextEditFragment) {
                ((TextEditFragment) parent).onColorPicked((ColorModel) this$0.getAdapter().getData().get(position));
            } else if (parent instanceof ColorEditFragment) {
                ((ColorEditFragment) parent).onColorSelected((ColorModel) this$0.getAdapter().getData().get(position));
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BottomSheetColorFragment newInstance() {
            BottomSheetColorFragment fragment = new BottomSheetColorFragment();
            return fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void showEmpty() {
        ViewUtils.showEmpty(this);
    }

    @Override
    public void clearViewCache() {
        this.viewCache5.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottom_sheet_color_list;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        ColorPickerViewModel colorViewModel = this.viewModel;
        if (colorViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            colorViewModel = null;
        }
        // Observing with this fragment as lifecycle owner stops updates when the fragment is
        // destroyed.
        colorViewModel.getColorsLiveData().observe(this, (data) -> onColorsChanged(this, data));
        this.getAdapter().setOnItemClickListener((adapter, view, position) -> onColorItemClick(this, adapter, view, position));
        // Runs after the observer is registered, so loaded colors reach the adapter.
        getPresenter().loadColors();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The view must be set before the view model is read from the presenter.
        getPresenter().setView(this);
        this.viewModel = getPresenter().getViewModel();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // The grid is built here, so it depends on the view hierarchy already existing.
        setupRecycler();
    }

    /**
     * Looks in the cache first, then in the fragment's view. It returns null when there is no view
     * or no such id, and misses are not cached, so a later call searches again.
     */
    public View getChildView(int id) {
        View view2;
        View viewOrNull = viewCache5.get(id);
        if (viewOrNull == null) {
            View ret = getView();
            if (ret != null) {
                view2 = ret.findViewById(id);
                if (view2 != null) {
                    viewCache5.put(id, view2);
                    return view2;
                }
            }
            viewOrNull = null;
        }

        return viewOrNull;
    }

    public final void refreshSelection() {
        if (isAdded()) {
            // -1 clears the highlighted color, and this happens only when isAdded() is true.
            getAdapter().setSelectedPosition(-1);
        }
    }

    public final ColorAdapter getAdapter() {
        return (ColorAdapter) adapterLazy.getValue();
    }

    public final ColorPresenter getPresenter() {
        return (ColorPresenter) presenterLazy.getValue();
    }

    @Override
    public void showDialog(String msg) {
        // Delegates to ViewUtils with this fragment as the host.
        ViewUtils.showMessage(this, msg);
    }

    /**
     * Configure the recycler view: layout manager, item decoration and adapter.
     */
    public final void setupRecycler() {
        ((RecyclerView) this.getChildView(R.id.rvColors)).setLayoutManager(new GridLayoutManager(getContext(), 8, 1, false));
        ((RecyclerView) this.getChildView(R.id.rvColors)).addItemDecoration(new SpacingItemDecoration(new Spacing(DimensionConverter.INSTANCE.dpToPxInt(18), DimensionConverter.INSTANCE.dpToPxInt(17), new Rect(DimensionConverter.INSTANCE.dpToPxInt(20), DimensionConverter.INSTANCE.dpToPxInt(10), DimensionConverter.INSTANCE.dpToPxInt(20), DimensionConverter.INSTANCE.dpToPxInt(10)), new Rect())));
        ((RecyclerView) this.getChildView(R.id.rvColors)).setAdapter(this.getAdapter());
    }
}
