/*
 * Flutter host activity. Whenever its engine is configured, it runs super's default setup first
 * and then attaches a FlutterNavChannel, built on that engine's binary messenger together with
 * this activity. The Companion's start launches it from any context.
 */
package com.evrovex.puzzle;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.res.FlutterNavChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "flutterEngine.dartExecutor.binaryMessenger");
        // The channel is built after super.configureFlutterEngine, so it is set up on an engine
        // that has its default configuration. No reference to it is stored here.
        new FlutterNavChannel(messenger, this);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            // Rejects a null context; no extras are put on the intent.
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
    }
}
