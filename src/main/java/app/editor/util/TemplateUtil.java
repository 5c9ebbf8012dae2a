/*
 * Template helpers: counts the photo-frame widgets in a template and converts a template id to and
 * from a {"templateData":{"templateId":…}} JSON string.
 */
package app.editor.util;

import android.util.Log;

import com.evrovex.puzzle.model.editor.PhotoFrameWidgetModel;
import com.evrovex.puzzle.model.editor.TemplateModel;
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateUtil {
    public static final TemplateUtil INSTANCE = new TemplateUtil();

    /**
     * Counts the PhotoFrameWidgetModel entries in template.getData(). The early return for an
     * empty list gives the same 0 the loop would.
     */
    public static final int countPhotoFrames(TemplateModel template) {
        Intrinsics.checkNotNullParameter(template, "template");
        List<WidgetBaseModel> data = template.getData();
        int count = 0;
        if ((data instanceof Collection) && data.isEmpty()) {
            return 0;
        }
        for (WidgetBaseModel next : data) {
            // && short-circuits, so count is raised only for photo frames. The overflow check
            // throws if the count wraps past Integer.MAX_VALUE.
            if (((next instanceof PhotoFrameWidgetModel) && (count = count + 1) < 0)) {
                CollectionsKt.throwCountOverflow();
            }
        }
        return count;
    }

    /**
     * {"templateData":{"templateId":"t1"}} gives "t1". A JSONException is thrown if either key is
     * missing or if templateData is not an object.
     */
    public static final String parseTemplateId(String argument) throws JSONException {
        Intrinsics.checkNotNullParameter(argument, "argument");
        Log.i("wk", "haha");
        String string = new JSONObject(argument).getJSONObject("templateData").getString("templateId");
        Intrinsics.checkNotNullExpressionValue(string, "JSONObject(argument).get…).getString(\"templateId\")");
        return string;
    }

    public static final String buildTemplateJson(String templateId) {
        Intrinsics.checkNotNullParameter(templateId, "templateId");
        // trimIndent removes the blank first and last lines and the shared indentation. "t1"
        // yields a nested object that parseTemplateId reads back as "t1".
        String trimIndent = StringsKt.trimIndent("\n            {\n                \"templateData\": {\n                    \"templateId\": \"" + templateId + "\"\n                }\n            }\n        ");
        return trimIndent;
    }
}
