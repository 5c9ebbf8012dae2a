/*
 * Panel for choosing the text's color, stroke, style toggles and alpha. It sends each choice to
 * the parent TextEditFragment and draws highlight backgrounds to show the current state. The color
 * list comes from a lazily created ResRepository, is copied into a mutable list and is handed to a
 * lazily built ColorAdapter shown in a horizontal two-row grid. Most handlers call the parent
 * first and then update highlights, which are mostly posted so they run after layout. For the
 * italic and underline icons a null background means off, so the drawable itself holds the toggle
 * state. updateStroke, selectColor, setSeekProgress and the Safe setters let the parent push state
 * back, and each does nothing unless the fragment is added.
 */
package app.textedit;

import app.editor.adapter.ColorAdapter;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.grzegorzojdana.spacingitemdecoration.Spacing;
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration;
import com.evrovex.puzzle.R;
import com.evrovex.puzzle.model.ColorModel;
import com.warkiz.widget.IndicatorSeekBar;

import app.editor.util.GradientUtil;
import app.editor.util.RotationHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.collections.CollectionsKt;

import repository.ResRepository;

import app.res.ResourceIds;

import app.util.ColorParsingKt;
import app.util.ColorResolver;
import app.util.DimensionConverter;

/**
 * 文字样式编辑Fragment
 * 提供文字颜色选择和样式设置
 */
public final class TextStyleFragment extends BaseFragment {
    // ==================== 伴生对象 ====================

    public static final Companion Companion = new Companion(null);

    /**
     * Static shortcut to Companion.newInstance, which creates the fragment with no arguments.
     */
    public static final TextStyleFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * TextStyleFragment工厂类
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
        /**
         * 创建TextStyleFragment实例
         */
        public final TextStyleFragment newInstance() {
            return new TextStyleFragment();
        }
    }

    // ==================== 缓存 ====================

    /** View缓存映射 */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // ==================== 懒加载 ====================

    /** 样式数据模型 */
    public final Lazy repositoryLazy = LazyKt.lazy(ModelProvider.INSTANCE);

    /** 颜色列表 */
    public final Lazy colorListLazy = LazyKt.lazy(new Function0<List<ColorModel>>() {
        // Runs once, on the first getColorList call. toMutableList builds a new list, so the
        // adapter works on that copy and not on the repository's own list.
        @Override
        public List<ColorModel> invoke() {
            // The repository's color list is passed through toMutableList before the adapter gets it.
            return CollectionsKt.toMutableList(repositoryOf(TextStyleFragment.this).getColorList());
        }
    });

    /** 颜色适配器 */
    public final Lazy colorAdapterLazy = LazyKt.lazy(new Function0<ColorAdapter>() {
        @Override
        public ColorAdapter invoke() {
            // Reading colorListOf here forces repositoryLazy and colorListLazy, in that order.
            return new ColorAdapter(
                    R.layout.rv_item_bottom_sheet_color,
                    colorListOf(TextStyleFragment.this)
            );
        }
    });

    // ==================== 懒加载属性 ====================

    /**
     * 获取颜色适配器
     */
    public final ColorAdapter getColorAdapter() {
        // The first call builds the adapter and, through its initializer, the repository and the
        // color list.
        return (ColorAdapter) colorAdapterLazy.getValue();
    }

    /**
     * 获取颜色列表
     */
    public final List<ColorModel> getColorList() {
        return (List<ColorModel>) colorListLazy.getValue();
    }

    /**
     * 获取样式模型
     */
    public final ResRepository getRepository() {
        return (ResRepository) repositoryLazy.getValue();
    }

    // ==================== 事件处理 ====================

    /**
     * 处理阴影选项点击事件
     */
    public static final void onShadowClick(TextStyleFragment $this, View view) {
        // llShadow is the black-border button: the parent passes on onStrokeBlack, then the
        // black-dot stroke button is highlighted.
        Intrinsics.checkNotNullParameter($this, "this$0");

        // The parent is called first. highlightStroke then clears flFrame at once and posts the
        // flStroke highlight, so only one of the two stroke buttons shows as selected.
        Fragment fragment = $this.getParentFragment();
        TextEditFragment textEditFragment =
                fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

        if (textEditFragment != null) {
            textEditFragment.onStrokeBlack();
        }

        $this.highlightStroke();
    }

    /**
     * 处理斜体按钮点击事件
     */
    public static final void onItalicToggle(TextStyleFragment $this, View view) {
        Intrinsics.checkNotNullParameter($this, "this$0");

        // The toggle state lives only in ivItalic's background: null means off.
        ImageView imageView = (ImageView) $this.getViewById(ResourceIds.ivItalic);

        if (imageView.getBackground() == null) {
            // 未选中时开启
            Fragment fragment = $this.getParentFragment();
            TextEditFragment textEditFragment =
                    fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

            if (textEditFragment != null) {
                // Off to on: the parent receives onBoldOn.
                textEditFragment.onBoldOn();
            }
        } else {
            // 已选中时关闭
            Fragment fragment = $this.getParentFragment();
            TextEditFragment textEditFragment =
                    fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

            if (textEditFragment != null) {
                // On to off: the parent receives onBoldOff.
                textEditFragment.onBoldOff();
            }
        }

        // The background is read again after the parent call and its null-ness goes to
        // setOtherImageHighlight, which posts the change. Null gives a highlight and non-null
        // clears it, so each tap flips the icon.
        imageView = (ImageView) $this.getViewById(ResourceIds.ivItalic);
        $this.setOtherImageHighlight(imageView.getBackground() == null);
    }

    /**
     * 处理下划线按钮点击事件
     */
    public static final void onUnderlineToggle(TextStyleFragment $this, View view) {
        Intrinsics.checkNotNullParameter($this, "this$0");

        ImageView imageView = (ImageView) $this.getViewById(ResourceIds.ivUnderline);

        // Same toggle as the italic button, this one for ivUnderline and handled by
        // onShadowChanged and onShadowReset.
        if (imageView.getBackground() == null) {
            // 未选中时开启
            Fragment fragment = $this.getParentFragment();
            TextEditFragment textEditFragment =
                    fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

            if (textEditFragment != null) {
                textEditFragment.onShadowChanged();
            }
        } else {
            // 已选中时关闭
            Fragment fragment = $this.getParentFragment();
            TextEditFragment textEditFragment =
                    fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

            if (textEditFragment != null) {
                textEditFragment.onShadowReset();
            }
        }

        // Re-read after the parent call. setImageHighlight posts the flip, highlighting the icon
        // when the background was null and clearing it otherwise.
        imageView = (ImageView) $this.getViewById(ResourceIds.ivUnderline);
        $this.setImageHighlight(imageView.getBackground() == null);
    }

    /**
     * 处理颜色项点击事件
     */
    public static final void onColorItemClick(
            TextStyleFragment $this,
            com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter,
            View view,
            int position) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");

        // Taps are dropped while RotationHelper.isClickAllowed returns false.
        if (!RotationHelper.INSTANCE.isClickAllowed()) return;

        // The selection moves before the parent check, so the tapped color is marked even without
        // a TextEditFragment parent. The parent receives the ColorModel at that same position.
        $this.getColorAdapter().setSelectedPosition(position);

        Fragment fragment = $this.getParentFragment();
        if (fragment == null || !(fragment instanceof TextEditFragment)) return;

        ((TextEditFragment) fragment).onColorPicked(
                (ColorModel) $this.getColorAdapter().getData().get(position)
        );
    }

    /**
     * Static accessor used by colorAdapterLazy's initializer.
     */
    public static final List colorListOf(TextStyleFragment $this) {
        return $this.getColorList();
    }

    /**
     * 处理无样式按钮点击事件
     */
    public static final void onNoneClick(TextStyleFragment $this, View view) {
        Intrinsics.checkNotNullParameter($this, "this$0");

        Fragment fragment = $this.getParentFragment();
        TextEditFragment textEditFragment =
                fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

        if (textEditFragment != null) {
            textEditFragment.onStyleReset();
        }

        // Both stroke button backgrounds are cleared after the parent resets the style; the italic
        // and underline highlights are left as they are.
        $this.clearBackgrounds();
    }

    /**
     * Static accessor used by colorListLazy's initializer.
     */
    public static final ResRepository repositoryOf(TextStyleFragment $this) {
        return $this.getRepository();
    }

    /**
     * 处理描边/样式按钮点击事件
     */
    public static final void onStyleClick(TextStyleFragment $this, View view) {
        Intrinsics.checkNotNullParameter($this, "this$0");

        Fragment fragment = $this.getParentFragment();
        TextEditFragment textEditFragment =
                fragment instanceof TextEditFragment ? (TextEditFragment) fragment : null;

        if (textEditFragment != null) {
            textEditFragment.onStrokeWhite();
        }

        // The mirror of onShadowClick: flFrame is highlighted on post and flStroke is cleared at
        // once.
        $this.highlightFrame();
    }

    /**
     * 处理RecyclerView触摸事件，阻止父容器拦截
     */
    public static final boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        // Stops ancestors from intercepting this touch sequence, so drags stay with the color
        // grid. Returning false lets the RecyclerView still handle the event itself.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    // ==================== 生命周期方法 ====================

    /**
     * 视图销毁时清理资源
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy and must not be reused with a new one.
        clearViewCache();
    }

    // ==================== UI效果方法 ====================

    /**
     * 设置颜色RecyclerView
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getViewById(ResourceIds.rvColors);

        // Two rows laid out horizontally (orientation 0), not reversed, so the grid scrolls
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, 0, false);
        recyclerView.setLayoutManager(layoutManager);

        DimensionConverter converter = DimensionConverter.INSTANCE;
        // Cell gaps of 18dp and 17dp, with edge insets of 20dp left and right and 10dp top and
        // bottom.
        Spacing spacing = new Spacing(
                converter.dpToPxInt(18),
                converter.dpToPxInt(17),
                new Rect(
                        converter.dpToPxInt(20),
                        converter.dpToPxInt(10),
                        converter.dpToPxInt(20),
                        converter.dpToPxInt(10)
                ),
                new Rect()
        );

        ((RecyclerView) getViewById(ResourceIds.rvColors)).addItemDecoration(new SpacingItemDecoration(spacing));
        ((RecyclerView) getViewById(ResourceIds.rvColors)).setAdapter(getColorAdapter());
        ((RecyclerView) getViewById(ResourceIds.rvColors)).setOnTouchListener(
                (view, motionEvent) -> onRecyclerTouch(view, motionEvent)
        );
    }

    /**
     * 应用加粗文字效果
     */
    public final void applyBoldText() {
        ((TextView) getViewById(ResourceIds.tvColorTitle)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvStrokeTitle)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvNoneLabel)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvStyleLabel)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvShadowLabel)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvItalicLabel)).getPaint().setFakeBoldText(true);
        ((TextView) getViewById(ResourceIds.tvUnderlineLabel)).getPaint().setFakeBoldText(true);
    }

    /**
     * 设置文字标签
     */
    public final void setupTextLabels() {
        ((TextView) getViewById(ResourceIds.tvStrokeTitle)).post(() -> adjustTextWidth(this));
        // These steps are posted so they run after layout, when sizes are measured. Before that
        // getWidth and getHeight return 0, which would give a zero-width title and a zero corner
        // radius.
        getViewById(ResourceIds.viewBlackDot).post(() -> applyRoundBackgroundBlack(this));
        getViewById(ResourceIds.viewWhiteDot).post(() -> applyRoundBackgroundWhite(this));
    }

    /**
     * 调整文字宽度
     */
    public static final void adjustTextWidth(TextStyleFragment $this) {
        TextView textView = (TextView) $this.getViewById(ResourceIds.tvColorTitle);
        android.view.ViewGroup.LayoutParams params =
                ((TextView) $this.getViewById(ResourceIds.tvColorTitle)).getLayoutParams();

        // Gives tvColorTitle the measured width of tvStrokeTitle so the two titles line up; a
        // stroke title 120px wide makes the color title 120px wide too.
        params.width = ((TextView) $this.getViewById(ResourceIds.tvStrokeTitle)).getWidth();
        textView.setLayoutParams(params);
    }

    /**
     * 应用黑色圆角背景
     */
    public static final void applyRoundBackgroundBlack(TextStyleFragment $this) {
        View imageView = $this.getViewById(ResourceIds.viewBlackDot);

        // The radius is half the view's height, which makes the ends fully round: a 30px tall dot
        // gets a 15px radius.
        GradientDrawable background = GradientUtil.INSTANCE.createSolidDrawable(
                ColorResolver.INSTANCE.getColor(
                        $this.requireActivity(),
                        R.color.black
                ),
                $this.getViewById(ResourceIds.viewBlackDot).getHeight() / 2.0F
        );

        imageView.setBackground(background);
    }

    /**
     * 应用白色圆角背景
     */
    public static final void applyRoundBackgroundWhite(TextStyleFragment $this) {
        // The radius comes from viewBlackDot's height, so the white dot gets the same rounding as
        // the black one.
        Drawable background = GradientUtil.INSTANCE.createSolidDrawable(
                ColorResolver.INSTANCE.getColor(
                        $this.requireActivity(),
                        R.color.white
                ),
                $this.getViewById(ResourceIds.viewBlackDot).getHeight() / 2.0F
        );

        // 设置灰色边框
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        // A 1dp outline is added. The cast holds because createSolidDrawable returns a
        // GradientDrawable, as the black-dot code assigns it.
        gradientDrawable.setStroke(
                DimensionConverter.INSTANCE.dpToPxInt(1),
                Color.parseColor("#FFA6A6A6")
        );

        ((View) $this.getViewById(ResourceIds.viewWhiteDot)).setBackground(gradientDrawable);
    }

    /**
     * 高亮显示描边按钮
     */
    public final void highlightStroke() {
        ((FrameLayout) getViewById(ResourceIds.flStroke)).post(() -> applyHighlightBackground(this));
        ((FrameLayout) getViewById(ResourceIds.flFrame)).setBackground(null);
    }

    /**
     * 为描边按钮设置高亮背景
     */
    public static final void applyHighlightBackground(TextStyleFragment $this) {
        View frameLayout = $this.getViewById(ResourceIds.flStroke);

        // A fixed fill color with a 2dp corner radius and a 1dp stroke in a second fixed color.
        // applyHighlightFrame, updateImageHighlight and updateOtherImageHighlight build the same
        // drawable.
        Drawable background = GradientUtil.INSTANCE.createSolidDrawable(
                Color.parseColor("#FFE7DBFE"),
                DimensionConverter.INSTANCE.dpToPx(2.0f)
        );

        GradientDrawable gradientDrawable = (GradientDrawable) background;
        gradientDrawable.setStroke(
                DimensionConverter.INSTANCE.dpToPxInt(1),
                Color.parseColor("#FF936AE7")
        );

        frameLayout.setBackground(gradientDrawable);
    }

    /**
     * 清除背景高亮
     */
    public final void clearBackgrounds() {
        ((FrameLayout) getViewById(ResourceIds.flFrame)).setBackground(null);
        ((FrameLayout) getViewById(ResourceIds.flStroke)).setBackground(null);
    }

    /**
     * 设置图片高亮
     */
    public final void setImageHighlight(boolean shouldHighlight) {
        ((ImageView) getViewById(ResourceIds.ivUnderline)).post(
                () -> updateImageHighlight(shouldHighlight, this)
        );
    }

    /**
     * 更新图片高亮状态
     */
    public static final void updateImageHighlight(boolean shouldHighlight, TextStyleFragment $this) {
        // true puts the highlight drawable on ivUnderline and false removes its background. That
        // null background is what onUnderlineToggle later reads as off.
        if (shouldHighlight) {
            View imageView = $this.getViewById(ResourceIds.ivUnderline);

            GradientDrawable gradientDrawable = GradientUtil.INSTANCE.createSolidDrawable(
                    Color.parseColor("#FFE7DBFE"),
                    DimensionConverter.INSTANCE.dpToPx(2.0f)
            );

            gradientDrawable.setStroke(
                    DimensionConverter.INSTANCE.dpToPxInt(1),
                    Color.parseColor("#FF936AE7")
            );

            ((ImageView) imageView).setBackground(gradientDrawable);
        } else {
            View fallbackView = $this.getViewById(ResourceIds.ivUnderline);
            ((ImageView) fallbackView).setBackground(null);
        }
    }

    // ==================== 公开方法 ====================

    /**
     * 设置另一个图片高亮
     */
    public final void setOtherImageHighlight(boolean shouldHighlight) {
        ((ImageView) getViewById(ResourceIds.ivItalic)).post(
                () -> updateOtherImageHighlight(shouldHighlight, this)
        );
    }

    /**
     * 更新另一个图片高亮状态
     */
    public static final void updateOtherImageHighlight(boolean shouldHighlight, TextStyleFragment $this) {
        // Same as updateImageHighlight, but for ivItalic, whose null background onItalicToggle
        // reads as off.
        if (shouldHighlight) {
            View imageView = $this.getViewById(ResourceIds.ivItalic);

            GradientDrawable gradientDrawable = GradientUtil.INSTANCE.createSolidDrawable(
                    Color.parseColor("#FFE7DBFE"),
                    DimensionConverter.INSTANCE.dpToPx(2.0f)
            );

            gradientDrawable.setStroke(
                    DimensionConverter.INSTANCE.dpToPxInt(1),
                    Color.parseColor("#FF936AE7")
            );

            ((ImageView) imageView).setBackground(gradientDrawable);
        } else {
            View fallbackView = $this.getViewById(ResourceIds.ivItalic);
            ((ImageView) fallbackView).setBackground(null);
        }
    }

    /**
     * 高亮显示框架按钮
     */
    public final void highlightFrame() {
        ((FrameLayout) getViewById(ResourceIds.flFrame)).post(() -> applyHighlightFrame(this));
        ((FrameLayout) getViewById(ResourceIds.flStroke)).setBackground(null);
    }

    /**
     * 应用高亮框架
     */
    public static final void applyHighlightFrame(TextStyleFragment $this) {
        // Same highlight drawable as applyHighlightBackground, placed on flFrame instead of
        // flStroke.
        View frameLayout = $this.getViewById(ResourceIds.flFrame);

        Drawable background = GradientUtil.INSTANCE.createSolidDrawable(
                Color.parseColor("#FFE7DBFE"),
                DimensionConverter.INSTANCE.dpToPx(2.0f)
        );

        GradientDrawable gradientDrawable = (GradientDrawable) background;
        gradientDrawable.setStroke(
                DimensionConverter.INSTANCE.dpToPxInt(1),
                Color.parseColor("#FF936AE7")
        );

        frameLayout.setBackground(gradientDrawable);
    }

    /**
     * 更新图片高亮状态（安全版本）
     */
    public final void updateImageHighlightSafe(boolean shouldHighlight) {
        // Skipped when isAdded() is false, since getViewById would then return null.
        if (!isAdded()) {
            return;
        }
        setImageHighlight(shouldHighlight);
    }

    // ==================== 清理方法 ====================

    @Override
    public void clearViewCache() {
        // Called from onDestroyView.
        this.viewCache.clear();
    }

    /**
     * 更新另一个图片高亮状态（安全版本）
     */
    public final void setOtherImageHighlightSafe(boolean shouldHighlight) {
        // Skipped when the fragment is not added, like updateImageHighlightSafe.
        if (!isAdded()) {
            return;
        }
        setOtherImageHighlight(shouldHighlight);
    }

    /**
     * 根据文字描边颜色更新高亮状态
     * @param shouldHighlight 是否应该高亮
     * @param textStrokeColor 描边颜色值
     */
    public final void updateStroke(boolean shouldHighlight, String textStrokeColor) {
        Intrinsics.checkNotNullParameter(textStrokeColor, "textStrokeColor");

        // Returns before any view is touched when the fragment is not added.
        if (!isAdded()) {
            return;
        }

        if (shouldHighlight) {
            // When the parsed color equals -1, flFrame is highlighted, the button onStyleClick
            // marks after onStrokeWhite. Any other value highlights flStroke. A false
            // shouldHighlight clears both.
            if (ColorParsingKt.parseColor(textStrokeColor) == -1) {
                highlightFrame();
            } else {
                highlightStroke();
            }
        } else {
            clearBackgrounds();
        }
    }

    // ==================== 布局方法 ====================

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_style;
    }

    /**
     * 选中颜色
     */
    public final void selectColor(int colorValue) {
        // When the fragment is not added, this returns without scrolling or selecting.
        if (!isAdded()) {
            return;
        }

        ((RecyclerView) getViewById(ResourceIds.rvColors)).scrollToPosition(0);

        List colorList = getColorAdapter().getData();
        // Finds the first ColorModel whose parsed color equals colorValue. With colors red, green
        // and blue and colorValue green, the search stops at index 1. With no match, index becomes
        // -1 and that value is passed to setSelectedPosition. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        Iterator it = colorList.iterator();
        int selectedIndex = -1;
        int index = 0;

        while (true) {
            if (!it.hasNext()) {
                index = selectedIndex;
                break;
            }

            ColorModel colorModel = (ColorModel) it.next();
            boolean match = Color.parseColor(colorModel.getColor()) == colorValue;

            if (match) {
                break;
            }
            index++;
        }

        getColorAdapter().setSelectedPosition(index);
    }

    /**
     * 设置SeekBar进度
     */
    public final void setSeekProgress(float progress) {
        // When the fragment is not added, the seek bar is left unchanged.
        if (!isAdded()) {
            return;
        }
        ((IndicatorSeekBar) getViewById(ResourceIds.seekAlpha)).setProgress(progress);
    }

    /**
     * 注册颜色列表、样式按钮和SeekBar的事件
     */
    @Override
    public void setupListeners() {
        // Each listener calls a static handler, passing this fragment as $this.
        getColorAdapter().setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onColorItemClick(TextStyleFragment.this, baseQuickAdapter, view, position);
        });

        ((LinearLayout) getViewById(ResourceIds.llNone)).setOnClickListener(view -> {
            onNoneClick(TextStyleFragment.this, view);
        });

        ((LinearLayout) getViewById(ResourceIds.llStyle)).setOnClickListener(view -> {
            onStyleClick(TextStyleFragment.this, view);
        });

        ((LinearLayout) getViewById(ResourceIds.llShadow)).setOnClickListener(view -> {
            onShadowClick(TextStyleFragment.this, view);
        });

        ((LinearLayout) getViewById(ResourceIds.llItalic)).setOnClickListener(view -> {
            onItalicToggle(TextStyleFragment.this, view);
        });

        ((LinearLayout) getViewById(ResourceIds.llUnderline)).setOnClickListener(view -> {
            onUnderlineToggle(TextStyleFragment.this, view);
        });

        ((IndicatorSeekBar) getViewById(ResourceIds.seekAlpha)).setOnSeekChangeListener(
                new com.warkiz.widget.OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                        // Called when a drag starts; the parent gets onSeekStarted.
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                        // Each seek callback finds the parent the same way and does nothing when
                        // it is not a TextEditFragment.
                        Fragment fragment = getParentFragment();
                        TextEditFragment textEditFragment =
                                fragment instanceof TextEditFragment
                                ? (TextEditFragment) fragment
                                : null;

                        if (textEditFragment != null) {
                            textEditFragment.onSeekStarted();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        // Called when a drag ends; the parent gets onSeekStopped.
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                        Fragment fragment = getParentFragment();
                        TextEditFragment textEditFragment =
                                fragment instanceof TextEditFragment
                                ? (TextEditFragment) fragment
                                : null;

                        if (textEditFragment != null) {
                            textEditFragment.onSeekStopped();
                        }
                    }

                    @Override
                    public void onSeeking(com.warkiz.widget.SeekParams seekParams) {
                        // Called for each progress change; progressFloat of seekParams is passed on
                        // as the alpha value.
                        Intrinsics.checkNotNullParameter(seekParams, "seekParams");
                        Fragment fragment = getParentFragment();
                        TextEditFragment textEditFragment =
                                fragment instanceof TextEditFragment
                                ? (TextEditFragment) fragment
                                : null;

                        if (textEditFragment != null) {
                            textEditFragment.onAlphaChanged(seekParams.progressFloat);
                        }
                    }
                }
        );
    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化视图组件
     */
    @Override
    public void initViews() {
        // The grid is configured first, then the labels are bolded, then the layout-dependent
        // steps are posted.
        setupRecyclerView();
        applyBoldText();
        setupTextLabels();
    }

    // ==================== 工具方法 ====================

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
}
