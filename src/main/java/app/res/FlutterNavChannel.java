/*
 * Bridges two Flutter method channels to native Android screens and device info. The constructor
 * registers one handler instance on both the base-info and the edit channel, so onMethodCall
 * serves calls from either channel by method name alone. Most names start an activity from the
 * hosting FlutterActivity and pass a String argument along as its payload. getPhoneBaseInfo
 * replies with a map, and setPhoneUUIDInfo stores a UUID in the UserInfo singleton that the
 * feedback call later reads. The edit channel is also kept in a static field so other code can
 * reach it through Companion without holding an instance.
 */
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

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlutterNavChannel implements MethodChannel.MethodCallHandler {
    /**
     * Gives static access to editChannel in the same form a Kotlin companion object would; the
     * null argument only selects the marker constructor.
     */
    public static final Companion Companion = new Companion(null);
    public final FlutterActivity activity;
    public final MethodChannel baseInfoChannel;
    /**
     * Static and reassigned by every constructor call, so it holds the edit channel of the most
     * recently built instance, shared by all instances.
     */
    public static MethodChannel editChannel;

    public FlutterNavChannel(BinaryMessenger engine, FlutterActivity activity) {
        this.activity = activity;
        // Both channels are built on the same messenger; Flutter must use these exact channel
        // names for its calls to arrive here.
        MethodChannel baseChannel = new MethodChannel(engine, "com.flutter.puzzle/phone.baseInfo");
        MethodChannel editChannel2 = new MethodChannel(engine, "com.flutter.puzzle/edit.jumpto");
        // The same handler serves both channels, so a method name sent on either channel reaches
        // the same switch.
        editChannel2.setMethodCallHandler(this);
        editChannel = editChannel2;
        baseChannel.setMethodCallHandler(this);
        this.baseInfoChannel = baseChannel;
    }

    public static final MethodChannel getEditChannel() {
        return editChannel;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // A null method name skips the switch and falls through to notImplemented below.
        String method = methodCall.method;
        if (method != null) {
            switch (method) {
                case "jumpToEditImagePage":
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
                    // The only branch that answers through result.success. It builds a two-entry
                    // map from getAndroidId and getStoreChannel, and either value may be null.
                    result.success(MapsKt.mapOf(
                            TuplesKt.to("androidId", getAndroidId()),
                            TuplesKt.to("storeChn", getStoreChannel())
                    ));
                    return;
                case "jumpToAddQQGroup":
                    QQGroupHelper.INSTANCE.joinQQGroup(this.activity);
                    return;
                case "jumpToFeedbackPage":
                    EditorConstants.UserInfo constants = EditorConstants.UserInfo.INSTANCE;
                    // Passes the uuid stored by setPhoneUUIDInfo; if that call has not run yet,
                    // whatever UserInfo holds at that moment is sent.
                    FeedbackActivity.start(this.activity, "https://support.qq.com/products/YOUR_PRODUCT_ID", "反馈与建议", constants.getUuid());
                    return;
                case "jumpToEditImagePageWithId":
                    Object argument = methodCall.arguments;
                    // The argument must be a String naming a file that exists on disk. Any other
                    // type, a null argument or a missing file shows a toast instead of opening the
                    // editor.
                    if (argument instanceof String && new File((String) argument).exists()) {
                        PuzzleEditorActivity.launcher.startMaterialEditor(this.activity, (String) argument, 0, "", 1, "", true);
                        return;
                    } else {
                        ToastHelper.INSTANCE.showToast("图片路径异常");
                        return;
                    }
                case "setPhoneUUIDInfo":
                    EditorConstants.UserInfo constants2 = EditorConstants.UserInfo.INSTANCE;
                    try {
                        // The arguments are turned into text and parsed as JSON with a required
                        // "UUID" key. Null arguments throw NullPointerException from toString, and
                        // a missing key or bad JSON throws JSONException.
                        String uuid = new JSONObject(methodCall.arguments.toString()).getString("UUID");
                        constants2.setUuid(uuid);
                    } catch (JSONException e) {
                        // The throw keyword lets this branch compile as ending here; sneakyThrow
                        // itself throws the JSONException before anything is returned.
                        throw sneakyThrow(e);
                    }
                    return;
                case "jumpToWebViewPage":
                    openWebView(methodCall);
                    return;
                default:
                    break;
            }
        }
        // Reached only for a null method or a name matched by no case; each handled case returns
        // earlier.
        result.notImplemented();
    }

    public final String getAndroidId() {
        String string = Settings.System.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return string;
    }

    public final String getStoreChannel() {
        return AppInfoHelper.instance.getChannel(this.activity);
    }

    /**
     * Yields the argument only when it is a String; null or any other type becomes the empty
     * string, so the callers below never receive null.
     */
    public final String getStringArgument(MethodCall methodCall) {
        Object arg = methodCall.arguments;
        String argument = arg instanceof String ? (String) arg : null;
        return argument == null ? "" : argument;
    }

    public final void openTemplateEditor(MethodCall methodCall, MethodChannel.Result result) {
        TemplateEditorActivity.Companion.start(this.activity);
    }

    public final void openEditImage(MethodCall methodCall, MethodChannel.Result result) {
        // Each RouterActivity launcher passes a route target, an int and the String argument. This
        // one passes 1, free puzzle and template pass 9, and long figure and lines both pass 12.
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getEditImage(), 1, getStringArgument(methodCall));
    }

    public final void openFreePuzzle(MethodCall methodCall, MethodChannel.Result result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getFreePuzzle(), 9, getStringArgument(methodCall));
    }

    public final void openLongFigure(MethodCall methodCall, MethodChannel.Result result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getLongFigure(), 12, getStringArgument(methodCall));
    }

    public final void openLines(MethodCall methodCall, MethodChannel.Result result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getLines(), 12, getStringArgument(methodCall));
    }

    public final void openCamera(MethodCall methodCall, MethodChannel.Result result) {
        CameraActivity.Companion.start(this.activity);
    }

    public final void openTemplate(MethodCall methodCall, MethodChannel.Result result) {
        RouterActivity.Companion.start(this.activity, EditorConstants.RouteTarget.INSTANCE.getTemplate(), 9, getStringArgument(methodCall));
    }

    public final void openWebView(MethodCall methodCall) {
        String strArgument = getStringArgument(methodCall);
        // Skips opening the page when the argument is blank. Otherwise the
        // argument must be JSON with "title" and "url", and any parse or start failure is only
        // printed.
        if (!StringsKt.isBlank(strArgument)) {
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

    // Rethrows the checked JSONException without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged at
        // runtime while the caller sees an unchecked signature.
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the same static field as FlutterNavChannel.getEditChannel, so it returns null
         * until a FlutterNavChannel has been constructed.
         */
        public final MethodChannel getEditChannel() {
            return FlutterNavChannel.getEditChannel();
        }
    }
}
