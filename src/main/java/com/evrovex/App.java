/*
 * Application subclass that, when the process starts, stores itself as the static instance, runs
 * SDK setup, tracks the most recently resumed activity, loads a bundled font into static holders
 * and pre-warms three Flutter engines. Each engine gets its own initial route, is started on the
 * default Dart entrypoint and is cached under a string id, so Flutter screens elsewhere can attach
 * to a running engine instead of booting a new one. Static state (instance and font) is reached
 * through the Kotlin-style Companion, whose getInstance throws until onCreate has run.
 */
package com.evrovex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lifecycle.ActivityLifecycleAdapter;

import me.weishu.reflection.Reflection;

import startup.SdkInitializer;

import util.TypefaceHolder;

public final class App extends Application {
    /**
     * Set by onCreate through Companion.setInstance, before super.onCreate runs.
     */
    public static App instance;
    /**
     * Stays null until initFont has loaded the asset font; read through Companion.getFont.
     */
    public static Typeface font;
    /**
     * Replaced on every activity resume. The reference is weak, so a finished activity can still
     * be garbage collected.
     */
    public WeakReference<Activity> currentActivityRef = null;

    /**
     * Returns null before any activity has resumed, or once the last resumed activity has been
     * collected.
     */
    public final Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs only after super.attachBaseContext, so the context given to Reflection.unseal is
        // already attached, and it runs before onCreate.
        Reflection.unseal(base);
    }

    public final String getLocaleTag() {
        // Fixed tag that does not depend on the device locale.
        return "simp";
    }

    public final Typeface createFont() {
        // Reads the font from the Flutter asset bundle inside the APK, so native views use the
        // same font file as the Flutter screens.
        return Typeface.createFromAsset(
                getResources().getAssets(),
               "flutter_assets/assets/fonts/GenSenMaruGothicTW-Medium.ttf"
        );
    }

    public final void initFont() {
        Typeface theFont = createFont();
        // The static field and TypefaceHolder are set together, and only when a Typeface came
        // back; otherwise both keep their earlier values.
        if (theFont != null) {
            font = theFont;
            TypefaceHolder.INSTANCE.setTypeface(theFont);
        }
    }

    /**
     * Each engine must get its initial route before executeDartEntrypoint, because the route is
     * read when Dart starts; swapping those calls would start the engine on the default route. The
     * three cache ids are the keys other code must use to look up the engines.
     */
    public final void initFlutterEngines(){
        // 初始化模板页面的 FlutterEngine
        final FlutterEngine templateFlutterEngine =
                new FlutterEngine(this);
        templateFlutterEngine.getNavigationChannel().setInitialRoute("/template");
        // 设置需要执行的 Dart 代码入口
        templateFlutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // 缓存模板页面的 FlutterEngine，通过这个 ID 将 FlutterEngine 放进缓存
        FlutterEngineCache.getInstance().put("template_engine", templateFlutterEngine);
        // 初始化滤镜页面的 FlutterEngine
        final FlutterEngine filterFlutterEngine =
                new FlutterEngine(this);
        // 设置需要执行的 Dart 代码入口
        filterFlutterEngine.getNavigationChannel().setInitialRoute("/filter");
        filterFlutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // 缓存滤镜页面的 FlutterEngine，通过这个 ID 将 FlutterEngine 放进缓存
        FlutterEngineCache.getInstance().put("filter_engine", filterFlutterEngine);

        // 初始化贴纸页面的 FlutterEngine
        final FlutterEngine stickerFlutterEngine =
                new FlutterEngine(this);
        // 设置需要执行的 Dart 代码入口
        stickerFlutterEngine.getNavigationChannel().setInitialRoute("/sticker");
        stickerFlutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // 缓存贴纸页面的 FlutterEngine，通过这个 ID 将 FlutterEngine 放进缓存
        FlutterEngineCache.getInstance().put("sticker_engine", stickerFlutterEngine);
    }

    public final void registerActivityCallbacks() {
        // Only onActivityResumed is overridden, so currentActivityRef follows whichever activity
        // came to the foreground last.
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
            }
        });
    }

    @Override
    public void onCreate() {
        // The instance is published before super.onCreate and before the SDK and the engines
        // start, so code they run can already call Companion.getInstance.
        Companion.setInstance(this);
        super.onCreate();
        SdkInitializer.init(this);
        registerActivityCallbacks();
        initFont();
        initFlutterEngines();
        Log.i("wk", "packageName: " + getPackageName());
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Typeface getFont() {
            return font;
        }

        /**
         * Throws an UninitializedPropertyAccessException naming "app" while instance is still
         * null; the return null after it is never reached.
         */
        public final App getInstance() {
            App app = instance;
            if (app != null) {
                return app;
            }
            Intrinsics.throwUninitializedPropertyAccessException("app");
            return null;
        }

        public final void setInstance(App app) {
            // Throws on a null argument, so instance can only be replaced by a real App.
            Intrinsics.checkNotNullParameter(app, "<set-?>");
            instance = app;
        }
    }
}
