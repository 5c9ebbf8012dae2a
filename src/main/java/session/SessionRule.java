package session;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.SessionItem;

/**
 * The settings of one picker request, registered in SessionStore under the request id.
 */
public class SessionRule {
    public String outputPath;
    public ImageLoader imageEngine;
    public boolean previewEnabled = true;
    public int maxCount = 1;
    public int minCount = 1;
    public boolean cameraOnly;
    public boolean showCamera;
    /**
     * Type names such as "gif", "png" or "video"; empty means every type.
     */
    public List<String> mimeTypes = new ArrayList<>();
    public boolean gifEnabled;
    public boolean videoEnabled;
    /**
     * -1 means no limit of its own.
     */
    public int maxImageCount = -1;
    /**
     * Same -1 convention as maxImageCount.
     */
    public int maxVideoCount = -1;
    public List<SessionItem> selectedItems = new ArrayList<>();
    public boolean preselectedState;
    public boolean enabled;
    public boolean forced;
    public boolean defaultValue;

    /**
     * True when the type (a MIME type or a type name) contains one of mimeTypes.
     */
    public boolean containsType(String type) {
        // This is a case-insensitive substring test: "image/png" contains "png", as does "apng".
        // An empty mimeTypes list returns false here, so callers must handle "every type"
        // themselves.
        for (String mimeType : mimeTypes) {
            if (type.toLowerCase().contains(mimeType.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
