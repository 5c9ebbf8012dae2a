/*
 * Shows a saved image after an edit and offers navigation back home, into the same editing flow
 * again, back, or to feedback. Companion.start packs the image path, function type, photo limit
 * and arguments into intent extras, and onCreate reads them into fields before handing off to
 * super.onCreate. The setup hooks then style the screen, load the image with Glide, wire the click
 * listeners and ask the rate controller to show a dialog when its threshold is met. View lookups
 * go through findCachedView, and the preferences and rate controller are created lazily.
 */
package com.evrovex.puzzle.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evrovex.puzzle.FeedbackActivity;
import com.evrovex.puzzle.MainActivity;
import com.evrovex.puzzle.RouterActivity;

import constants.EditorConstants;

import app.editor.util.AppInfoHelper;
import app.editor.util.AppRateController;
import app.editor.util.DialogHelper;
import app.editor.util.GradientUtil;
import app.editor.util.PuzzlePreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.res.ResourceIds;

import app.util.DimensionConverter;

public final class PreviewSavedImageActivity extends BaseActivity {
    /**
     * start builds the intent whose extra keys onCreate reads back.
     */
    public static final Companion Companion = new Companion(null);
    public int maxPhotoCount;
    /**
     * Memo of view lookups by resource id, filled by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public String savedImagePath = "";
    /**
     * Stays at the resize value when the intent carries no function type.
     */
    public int funcType = EditorConstants.FuncType.INSTANCE.getResize();
    public String arguments = "";
    /**
     * The preferences and rate controller are created on the first getter call, not at
     * construction.
     */
    public final Lazy prefsLazy = LazyKt.lazy(PreviewPrefsInitializer.INSTANCE);
    public final Lazy rateControllerLazy = LazyKt.lazy(PreviewManagerInitializer.INSTANCE);

    /**
     * Static click targets take the activity and the clicked view; the view goes unused.
     */
    public static final void openHome(PreviewSavedImageActivity activity, View view) {
        MainActivity.Companion.start(activity);
    }

    public static final void openRouter(PreviewSavedImageActivity activity, View view) {
        // Passes on the same function type, photo limit and arguments this screen was opened with.
        RouterActivity.Companion.start(activity, activity.funcType, activity.maxPhotoCount, activity.arguments);
    }

    public static final void goBack(PreviewSavedImageActivity activity, View view) {
        activity.onBackPressed();
    }

    public static final void openFeedback(PreviewSavedImageActivity activity, View view) {
        // Opens the feedback page with a fixed title and the user's uuid.
        FeedbackActivity.start(activity, "https://support.qq.com/products/PRODUCT_ID",
                "\u53cd\u9988\u4e0e\u5efa\u8bae",
                EditorConstants.UserInfo.INSTANCE.getUuid());
        // Clearing the flag makes applyTitleStyle hide the feedback row the next time it runs.
        activity.getPrefs().setFeedbackGuideShown(false);
    }

    @Override
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        // On a cache miss the lookup falls back to findViewById and stores only non-null results,
        // so an absent id is searched again on every call and yields null.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return com.evrovex.puzzle.R.layout.activity_preview_saved_image;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Captured so the listener lambdas can pass the activity to the static handlers.
        PreviewSavedImageActivity activity = this;
        ((FrameLayout) findCachedView(ResourceIds.flHome)).setOnClickListener(view -> openHome(activity, view));
        ((FrameLayout) findCachedView(ResourceIds.flMakeAgain)).setOnClickListener(view -> openRouter(activity, view));
        ((FrameLayout) findCachedView(ResourceIds.flBack)).setOnClickListener(view -> goBack(activity, view));
        ((RelativeLayout) findCachedView(ResourceIds.rlFeedback)).setOnClickListener(view -> openFeedback(activity, view));
    }

    @Override
    public void initViews() {
        applyBackground();
        loadSavedImage();
        applyTitleStyle();
        // The callback runs only if the rate controller decides its threshold is met, and it
        // returns Unit to satisfy the Kotlin function type.
        getRateController().runAtRateThreshold(() -> {
            DialogHelper.INSTANCE.showStyledDialog(PreviewSavedImageActivity.this);
            return Unit.INSTANCE;
        });
    }

    public final AppRateController getRateController() {
        // The Lazy is untyped, so its value is cast on each access.
        return (AppRateController) rateControllerLazy.getValue();
    }

    public final PuzzlePreferences getPrefs() {
        return (PuzzlePreferences) prefsLazy.getValue();
    }

    public final void applyBackground() {
        ((FrameLayout) findCachedView(ResourceIds.flImageContainer)).setBackground(GradientUtil.INSTANCE.createSolidDrawable(
                Color.parseColor("#FFFFE2EA"), DimensionConverter.INSTANCE.dpToPx(15.0F)));
    }

    public final void applyTitleStyle() {
        ((TextView) findCachedView(ResourceIds.tvTitle)).getPaint().setFakeBoldText(true);
        ((RelativeLayout) findCachedView(ResourceIds.rlFeedback)).setVisibility(getPrefs().isFeedbackGuideShown()
                && !"google".equals(AppInfoHelper.instance.getChannel(this)) ? View.VISIBLE : View.GONE);
    }

    public final void loadSavedImage() {
        ((RequestBuilder) Glide.with(this)
                .load(savedImagePath)
                .centerInside())
                .into((ImageView) findCachedView(ResourceIds.ivSavedImage));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The extras are read before super.onCreate, so the fields already hold intent values when
        // setup continues.
        String stringExtra = getIntent().getStringExtra("KEY_SAVED_IMAGE_PATH");
        savedImagePath = stringExtra == null ? "" : stringExtra;

        // A missing extra keeps the field's current default.
        funcType = getIntent().getIntExtra("KEY_FUNC_TYPE", funcType);
        maxPhotoCount = getIntent().getIntExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
        String argumentsExtra = getIntent().getStringExtra("KEY_ARGUMENTS");
        arguments = argumentsExtra != null ? argumentsExtra : "";
        super.onCreate(bundle);
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The extra keys must match the ones onCreate reads, or the screen falls back to its
         * defaults.
         */
        public final void start(Context context, String savedImagePath, int funcType, int maxPhotoCount, String arguments) {
            Intent intent = new Intent(context, PreviewSavedImageActivity.class);
            intent.putExtra("KEY_SAVED_IMAGE_PATH", savedImagePath);
            intent.putExtra("KEY_FUNC_TYPE", funcType);
            intent.putExtra("KEY_MAX_PHOTO_COUNT", maxPhotoCount);
            intent.putExtra("KEY_ARGUMENTS", arguments);
            context.startActivity(intent);
        }
    }
}
