package app.res;

import android.provider.Settings;

import app.editor.util.AppInfoHelper;
import app.editor.util.QQGroupHelper;
import app.util.ToastHelper;

import constants.EditorConstants;

import com.evrovex.puzzle.FeedbackActivity;
import com.evrovex.puzzle.RouterActivity;
import com.evrovex.puzzle.WebViewActivity;
import com.evrovex.puzzle.ui.activity.CameraActivity;
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity;
import com.evrovex.puzzle.ui.activity.editor.TemplateEditorActivity;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;

import kd.j_2;
import kd.k_2;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

import pe.z_2;

/**
 * Handles calls arriving from Flutter on two method channels, one for device info and one for page
 * jumps, and opens the matching Android screens for the given activity.
 */
public final class FlutterNavChannel implements k_2.c_2 {
    public static final Companion companion = new Companion(null);
    public final FlutterActivity activity;
    public final k_2 baseInfoChannel;
    /**
     * Static, so each new instance replaces the edit channel seen through getEditChannel(); only
     * the most recently constructed instance is reachable this way.
     */
    public static k_2 editChannel;

    public FlutterNavChannel(kd.c_2 engine, FlutterActivity activity) {
        this.activity = activity;
        // The channel names must match the names used on the Dart side exactly, or calls from
        // Flutter will never reach this handler.
        k_2 baseChannel = new k_2(engine, "com.flutter.puzzle/phone.baseInfo");
        k_2 editChannel2 = new k_2(engine, "com.flutter.puzzle/edit.jumpto");
        // Both channels share this one handler, so a method name sent on either channel is
        // dispatched through the same switch.
        editChannel2.e(this);
        editChannel = editChannel2;
        baseChannel.e(this);
        this.baseInfoChannel = baseChannel;
    }

    public static final k_2 getEditChannel() {
        return editChannel;
    }

    @Override
    public void Z0(j_2 methodCall, k_2.d_2 result) throws JSONException {
        String method = methodCall.a;
        if (method != null) {
            switch (method) {
                case "jumpToEditImagePage":
                    // The navigation branches never call result, so the Dart-side future for these
                    // calls does not complete from this handler.
                    openEditImage(methodCall, result);
                    return;
                case "jumpToFreePuzzlePage":
                    openFreePuzzle(methodCall, result);
                    return;
                case "jumpToLongFigurePage":
                    openLongFigure(methodCall, result);
                    return;
                case "jumpToLinesPage":
                    openLines(methodCall, result);
                    return;
                case "jumpToTakePhotoPage":
                    openCamera(methodCall, result);
                    return;
                case "jumpToBackDeskTop":
                    this.activity.moveTaskToBack(true);
                    return;
                case "jumpToCreateTemplatePage":
                    openTemplateEditor(methodCall, result);
                    return;
                case "jumpToTemplatePage":
                    openTemplate(methodCall, result);
                    return;
                case "getPhoneBaseInfo":
                    // This is the only branch that sends a value back, a two-entry map with the
                    // keys androidId and storeChn.
                    result.a(z_2.g(
                            TuplesKt.to("androidId", getAndroidId()),
                            TuplesKt.to("storeChn", getStoreChannel())
                    ));
                    return;
                case "jumpToAddQQGroup":
                    QQGroupHelper.INSTANCE.joinQQGroup(this.activity);
                    return;
                case "jumpToFeedbackPage":
                    EditorConstants.UserInfo constants = EditorConstants.UserInfo.INSTANCE;
                    FeedbackActivity.start(this.activity, "https://support.qq.com/products/YOUR_PRODUCT_ID", "反馈与建议", constants.getUuid());
                    return;
                case "jumpToEditImagePageWithId":
                    Object argument = methodCall.b;
                    // A non-string argument or a path to a missing file gives a toast and no
                    // navigation. In both cases nothing is sent back to Flutter.
                    if (argument instanceof String && new File((String) argument).exists()) {
                        PuzzleEditorActivity.Companion.start(this.activity, (String) argument, 0, "", 1, "", true);
                        return;
                    } else {
                        ToastHelper.INSTANCE.showToast("图片路径异常");
                        return;
                    }
                case "setPhoneUUIDInfo":
                    EditorConstants.UserInfo constants2 = EditorConstants.UserInfo.INSTANCE;
                    // Expects a JSON object carrying a "UUID" string. A null argument gives a
                    // NullPointerException here, and malformed JSON or a missing key throws a
                    // JSONException out of this method.
                    String uuid = new JSONObject(methodCall.b.toString()).getString("UUID");
                    constants2.setUuid(uuid);
                    return;
                case "jumpToWebViewPage":
                    openWebView(methodCall);
                    return;
                default:
                    break;
            }
        }
        result.c();
    }

    public final String getAndroidId() {
        // Reads ANDROID_ID through Settings.System even though the key constant comes from
        // Settings.Secure; the lookup keeps that pairing.
        String string = Settings.System.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return string;
    }

    public final String getStoreChannel() {
        return AppInfoHelper.instance.getChannel(this.activity);
    }

    /**
     * Any argument that is not a String, null included, becomes the empty string, so callers never
     * receive null.
     */
    public final String getStringArgument(j_2 methodCall) {
        Object arg = methodCall.b;
        String argument = arg instanceof String ? (String) arg : null;
        return argument == null ? "" : argument;
    }

    public final void openTemplateEditor(j_2 methodCall, k_2.d_2 result) {
        TemplateEditorActivity.Companion.start(this.activity);
    }

    public final void openEditImage(j_2 methodCall, k_2.d_2 result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getEditImage(), 1, getStringArgument(methodCall));
    }

    public final void openFreePuzzle(j_2 methodCall, k_2.d_2 result) {
        // The third argument differs per route (1, 9 or 12); free puzzle and template share 9,
        // while long figure and lines share 12.
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getFreePuzzle(), 9, getStringArgument(methodCall));
    }

    public final void openLongFigure(j_2 methodCall, k_2.d_2 result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getLongFigure(), 12, getStringArgument(methodCall));
    }

    public final void openLines(j_2 methodCall, k_2.d_2 result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getLines(), 12, getStringArgument(methodCall));
    }

    public final void openCamera(j_2 methodCall, k_2.d_2 result) {
        CameraActivity.Companion.start(this.activity);
    }

    public final void openTemplate(j_2 methodCall, k_2.d_2 result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getTemplate(), 9, getStringArgument(methodCall));
    }

    public final void openWebView(j_2 methodCall) {
        String strArgument = getStringArgument(methodCall);
        // Skips opening the page when hf.o_2.u returns true for the argument. Otherwise the
        // argument must be JSON with "title" and "url", and any parse or start failure is only
        // printed.
        if (!hf.o_2.u(strArgument)) {
            try {
                JSONObject jsonObject = new JSONObject(strArgument);
                String title = jsonObject.getString("title");
                String url = jsonObject.getString("url");
                WebViewActivity.start(this.activity, url, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final k_2 getEditChannel() {
            return FlutterNavChannel.getEditChannel();
        }
    }
}
