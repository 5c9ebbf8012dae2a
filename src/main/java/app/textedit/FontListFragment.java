/*
 * Shows a grid of fonts and hands the one the user picks to the parent TextEditFragment. onCreate
 * binds the FontListPresenter to this fragment and takes its FontViewModel, whose font list backs
 * the lazily built FontAdapter. setupListeners observes the view model's LiveData, wires item
 * clicks and asks the presenter to load the list. A tap marks the item selected and asks the
 * presenter to download that font, and onFontReady passes a ready font on to the parent. The
 * FontListView callbacks switch the StatusView wrapped around the grid between loading, content,
 * empty and error, and open or close a loading dialog.
 */
package app.textedit;

import app.editor.adapter.FontAdapter;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.grzegorzojdana.spacingitemdecoration.Spacing;
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.Font;

import com.afollestad.materialdialogs.MaterialDialog;

import app.editor.util.DialogHelper;
import app.editor.util.RotationHelper;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.sticker.presenter.FontListPresenter;

import app.res.ResourceIds;

import app.sticker.view.FontListView;

import app.util.DimensionConverter;
import app.util.ToastHelper;

import app.editor.viewmodel.FontViewModel;

import app.widget.StatusView;

/**
 * 字体列表Fragment
 * 负责显示可用字体并应用选中的字体到文本
 */
public final class FontListFragment extends BaseFragment implements FontListView {
    // ==================== 缓存 ====================

    /** View缓存映射 */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // ==================== ViewModel ====================

    /** 字体ViewModel */
    public FontViewModel viewModel;

    // ==================== 懒加载 ====================

    /** 字体列表适配器 */
    public final Lazy adapterLazy = LazyKt.lazy(new Function0<FontAdapter>() {
        @Override
        public FontAdapter invoke() {
            // Runs on the first getAdapter call, so onCreate must already have set viewModel;
            // otherwise the check below throws.
            FontViewModel viewModel = viewModelOf(FontListFragment.this);
            // When the view model is still unset, throwUninitializedPropertyAccessException is called with the property name before
            // the font list is read.
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                viewModel = null;
            }
            // The adapter keeps this list as its data. refreshFonts only calls
            // notifyDataSetChanged, so changes show only if they land in this same list.
            List<Font> fontList = viewModel.getFonts();
            return new FontAdapter(R.layout.rv_item_font, fontList);
        }
    });

    /** Presenter实例 */
    public final Lazy presenterLazy = LazyKt.lazy(new Function0<FontListPresenter>() {
        @Override
        public FontListPresenter invoke() {
            // Built with this fragment on the first getPresenter call; onCreate also calls
            // setView(this) on it.
            return new FontListPresenter(FontListFragment.this);
        }
    });

    // ==================== UI组件 ====================

    /** 加载对话框 */
    public MaterialDialog dialog;

    /** 状态视图 */
    public StatusView statusView;

    // ==================== 伴生对象 ====================

    public static final Companion Companion = new Companion(null);

    /**
     * Static shortcut to Companion.newInstance, which creates the fragment with no arguments.
     */
    public static final FontListFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * FontListFragment工厂类
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
        /**
         * 创建FontListFragment实例
         */
        public final FontListFragment newInstance() {
            return new FontListFragment();
        }
    }

    // ==================== 懒加载属性 ====================

    /**
     * 获取字体适配器
     */
    public final FontAdapter getAdapter() {
        return (FontAdapter) adapterLazy.getValue();
    }

    /**
     * 获取Presenter
     */
    public final FontListPresenter getPresenter() {
        return (FontListPresenter) presenterLazy.getValue();
    }

    // ==================== 事件处理 ====================

    /**
     * 处理字体点击事件
     */
    public static final void onFontClicked(
            FontListFragment $this,
            com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter,
            View view,
            int position) {
        // Argument checks from Intrinsics; the two unused listener arguments must still be non-null.
        Intrinsics.checkNotNullParameter($this, "this$0");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");

        // Taps are dropped while RotationHelper.isClickAllowed returns false, and then nothing is
        // selected or downloaded.
        if (!RotationHelper.INSTANCE.isClickAllowed()) return;

        // The font is read from the adapter's own data at the tapped position. The selection then
        // moves to it, and only after that does downloadFont start.
        Font selectedFont = (Font) $this.getAdapter().getData().get(position);
        $this.getAdapter().setSelectedPosition(position);
        $this.getPresenter().downloadFont(selectedFont);
    }

    // ==================== 生命周期方法 ====================

    /**
     * 视图销毁时清理资源
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached child views belong to the destroyed hierarchy, so they are dropped and a
        // recreated view is looked up afresh.
        clearViewCache();
    }

    // ==================== FontListView接口实现 ====================

    /**
     * 刷新字体列表
     */
    public static final void refreshFonts(FontListFragment $this, List list) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        // The observed list is ignored; the adapter just re-renders its own data list.
        $this.getAdapter().notifyDataSetChanged();
    }

    /**
     * 滚动到顶部并选中与指定字体文件同名的字体
     */
    public final void scrollToFile(File file) {
        // Does nothing when isAdded() is false, since the RecyclerView and requireContext() are needed
        // below.
        if (!isAdded()) return;

        ((RecyclerView) getViewById(ResourceIds.rvFonts)).scrollToPosition(0);

        // With a null file the grid is only scrolled to the top and the current selection is kept.
        if (file != null) {
            int selectedIndex = -1;
            List fontList = getAdapter().getData();

            // Linear search by file name only. For a file named a.ttf, the index of the first font
            // whose font file is also named a.ttf is selected. With no match, index ends as -1 and
            // that value is passed to setSelectedPosition.
            Iterator it = fontList.iterator();
            int index = 0;

            while (true) {
                if (!it.hasNext()) {
                    index = selectedIndex;
                    break;
                }

                Font font = (Font) it.next();
                // requireContext is called for each font checked, to resolve that font's file
                // before its name is compared.
                if (Intrinsics.areEqual(font.getFontFile(requireContext()).getName(), file.getName())) {
                    break;
                }
                index++;
            }

            getAdapter().setSelectedPosition(index);
        }
    }

    /**
     * 字体就绪后交给父Fragment
     */
    @Override
    public void onFontReady(Font font) {
        Intrinsics.checkNotNullParameter(font, "font");
        applyFont(font);
    }

    /**
     * 将字体传给父Fragment
     */
    public void applyFont(Font font) {
        Intrinsics.checkNotNullParameter(font, "font");

        // Only a TextEditFragment parent receives the font; with any other parent, or none, the
        // call does nothing.
        Fragment fragment = getParentFragment();
        TextEditFragment textEditFragment =
                fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

        if (textEditFragment != null) {
            textEditFragment.onFontPicked(font);
        }
    }

    /** 显示内容 */
    @Override
    public void hideLoading() {
        // statusView is assigned in setupStatusView during initViews; reaching this earlier throws
        // through throwUninitializedPropertyAccessException, and the same holds for showLoading,
        // onError and showEmpty.
        StatusView statusView = this.statusView;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusView");
            statusView = null;
        }
        statusView.showContent();
    }

    /**
     * 显示加载状态
     */
    @Override
    public void showLoading() {
        StatusView statusView = this.statusView;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusView");
            statusView = null;
        }
        statusView.showLoading();
    }

    /**
     * 关闭加载对话框
     */
    @Override
    public void dismissDialog() {
        MaterialDialog loadingDialog = this.dialog;
        // This field is null until showDialog runs. Each showDialog overwrites it, so only the
        // most recent dialog can be dismissed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // ==================== Fragment生命周期 ====================

    /**
     * 清理视图缓存
     */
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_font_list;
    }

    /**
     * 绑定Presenter并获取ViewModel
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getPresenter call here creates the presenter, and it is given this view before
        // its view model is read.
        getPresenter().setView(this);

        // Must run before anything calls getAdapter, because the adapter's lazy initializer reads
        // this field.
        this.viewModel = getPresenter().getViewModel();
    }

    /**
     * 初始化视图组件
     */
    @Override
    public void initViews() {
        // The StatusView is created before the grid is configured.
        setupStatusView();
        setupRecyclerView();
    }

    /**
     * 注册数据观察和点击事件，并加载字体
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void setupListeners() {
        FontViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            viewModel = null;
        }

        // Observed with this fragment as lifecycle owner, so LiveData stops delivering once the
        // fragment is destroyed.
        viewModel.getFontsLiveData().observe(this, (list) -> {
            refreshFonts(FontListFragment.this, list);
        });

        getAdapter().setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onFontClicked(FontListFragment.this, baseQuickAdapter, view, position);
        });

        // Loading is requested only after the observer and the click listener are in place.
        getPresenter().loadFontList();
    }

    /**
     * 根据ID获取View
     */
    public View getViewById(int id) {
        Map cache = this.viewCache;
        // A cache hit returns at once. On a miss the id is looked up in the fragment's root view
        // and cached only when found, so a missing id or a null root gives null and is looked up
        // again next time.
        View view = (View) cache.get(id);

        if (view == null) {
            View fragmentView = getView();
            if (fragmentView != null) {
                view = fragmentView.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }

        return view;
    }

    /**
     * 设置状态视图
     */
    public final void setupStatusView() {
        // Wraps the rvFonts content. The null check right after the assignment throws if
        // wrapFragmentContent returned null.
        StatusView statusView = StatusView.Companion.wrapFragmentContent(this, R.id.rvFonts);
        this.statusView = statusView;

        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusView");
            statusView = null;
        }

        statusView.setOnReloadListener(new Function0<Unit>() {
            private void reloadFonts() {
                // Retry reloads the whole list through the presenter.
                presenterOf(FontListFragment.this).loadFontList();
            }

            @Override
            public Unit invoke() {
                reloadFonts();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Static accessors used by the anonymous lazy initializers and listeners.
     */
    public static final FontListPresenter presenterOf(FontListFragment $this) {
        return $this.getPresenter();
    }

    public static final FontViewModel viewModelOf(FontListFragment $this) {
        return $this.viewModel;
    }

    /**
     * 设置RecyclerView
     */
    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getViewById(ResourceIds.rvFonts);

        // Four columns in vertical orientation (1), not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        DimensionConverter converter = DimensionConverter.INSTANCE;
        // Cell gaps of 7dp and 9dp, with edge insets of 10dp left, right and bottom and none at
        // the top; each value is converted by DimensionConverter.dpToPxInt.
        Spacing spacing = new Spacing(
                converter.dpToPxInt(7),
                converter.dpToPxInt(9),
                new Rect(
                        converter.dpToPxInt(10),
                        0,
                        converter.dpToPxInt(10),
                        converter.dpToPxInt(10)
                ),
                new Rect()
        );

        ((RecyclerView) getViewById(ResourceIds.rvFonts)).addItemDecoration(new SpacingItemDecoration(spacing));
        ((RecyclerView) getViewById(ResourceIds.rvFonts)).setAdapter(getAdapter());
    }

    /**
     * 显示加载对话框
     */
    @Override
    public void showDialog(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // requireContext() gives the context.
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // Keeps the returned dialog so dismissDialog can close it later.
        this.dialog = DialogHelper.INSTANCE.showLoadingDialog(context, message);
    }

    /**
     * 显示错误状态
     */
    @Override
    public void onError(Exception exception) {
        // The exception is only null-checked and never shown. The user sees the StatusView error
        // state, whose reload listener asks the presenter to load again.
        Intrinsics.checkNotNullParameter(exception, "e");
        StatusView statusView = this.statusView;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusView");
            statusView = null;
        }
        statusView.showError();
    }

    /**
     * 显示空状态
     */
    @Override
    public void showEmpty() {
        StatusView statusView = this.statusView;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusView");
            statusView = null;
        }
        statusView.showEmpty();
    }

    /**
     * 显示Toast消息
     */
    @Override
    public void showToast(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Passes the message unchanged to ToastHelper.
        ToastHelper.INSTANCE.showToast(message);
    }
}
