/*
 * Maps editor resources (backgrounds, filters, fonts, images, stickers, templates) to files under
 * app_flutter/resourceFile/<type> in the parent directory of the app's cache directory. Each
 * get…Dir call creates its directory on demand, and each get…FileById call joins that directory
 * with an id. The model-based lookups take an explicit id when one is not blank. Otherwise they
 * use the file name of a URL without its extension, and they return null when both are blank. The
 * returned File is only a path; nothing here checks that it exists or fetches it.
 */
package app.editor.util;

import android.content.Context;

import com.evrovex.puzzle.model.editor.BackgroundWidgetModel;
import com.evrovex.puzzle.model.editor.ImageWidgetModel;
import com.evrovex.puzzle.model.editor.StickerWidgetModel;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.net.URL;

public final class ResourceFileCache {
    public static final ResourceFileCache INSTANCE = new ResourceFileCache();

    public static final File getBackgroundDir(Context context) {
        // For a cache dir of <data>/cache this yields <data>/app_flutter/resourceFile/background.
        // The path is returned whether or not mkdirs succeeds.
        File backgroundDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/background");
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }
        return backgroundDir;
    }

    public static final File getBackgroundFileById(Context context, String backgroundId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(backgroundId, "backgroundId");
        // Calls getBackgroundDir on every call, so the directory is created before the child path
        // is built. The id is used as the file name exactly as given.
        return new File(getBackgroundDir(context), backgroundId);
    }

    /**
     * An explicit bgId wins. Otherwise the name comes from the image URL: a URL whose path is
     * /res/bg_01.png gives the id bg_01.
     */
    public static final File getBackgroundFileForModel(Context context, BackgroundWidgetModel bgModel) {
        try {
            String string;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(bgModel, "bgModel");
            // isBlank treats a whitespace-only id as absent, so it falls through to the URL
            // branch.
            if (!StringsKt.isBlank(bgModel.getBgId())) {
                string = bgModel.getBgId();
            } else if (StringsKt.isBlank(bgModel.getImage())) {
                return null;
            } else {
                // new URL throws MalformedURLException for a string without a protocol, such as a
                // bare file name. That exception reaches the caller through sneakyThrow.
                String file = new URL(bgModel.getImage()).getFile();
                string = FilesKt.getNameWithoutExtension(new File(file));
            }
            return getBackgroundFileById(context, string);
        } catch (Throwable throwable) {
            // Every throwable, including failures of the parameter checks, is rethrown unchanged.
            // sneakyThrow only hides checked types from the compiler.
            throw sneakyThrow(throwable);
        }
    }

    public static final File getFilterDir(Context context) {
        File filterDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/filter");
        if (!filterDir.exists()) {
            filterDir.mkdirs();
        }
        return filterDir;
    }

    public static final File getFilterFileById(Context context, String filterId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filterId, "filterId");
        return new File(getFilterDir(context), filterId);
    }

    /**
     * Same id-or-URL rule as the background lookup, but the id and URL are passed as strings. Both
     * must be non-null, although blank values are accepted.
     */
    public static final File getFilterFileForModel(Context context, String filterId, String filter) {
        try {
            String string;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(filterId, "filterId");
            Intrinsics.checkNotNullParameter(filter, "filter");
            if (!StringsKt.isBlank(filterId)) {
                string = filterId;
            } else if (StringsKt.isBlank(filter)) {
                return null;
            } else {
                String file = new URL(filter).getFile();
                string = FilesKt.getNameWithoutExtension(new File(file));
            }
            return getFilterFileById(context, string);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final File getFontDir(Context context) {
        File fontDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/font");
        if (!fontDir.exists()) {
            fontDir.mkdirs();
        }
        return fontDir;
    }

    public static final File getFontFileById(Context context, String fontId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fontId, "fontId");
        return new File(getFontDir(context), fontId);
    }

    /**
     * Font lookup with the same rule. It names the unpacked font file, while getFontZipFile names
     * its .zip archive in the same directory.
     */
    public static final File getFontFileForModel(Context context, String fontId, String font) {
        try {
            String string;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fontId, "fontId");
            Intrinsics.checkNotNullParameter(font, "font");
            if (!StringsKt.isBlank(fontId)) {
                string = fontId;
            } else if (StringsKt.isBlank(font)) {
                return null;
            } else {
                String file = new URL(font).getFile();
                string = FilesKt.getNameWithoutExtension(new File(file));
            }
            return getFontFileById(context, string);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final File getImageDir(Context context) {
        File imageDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/image");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    public static final File getImageFileById(Context context, String imageId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageId, "imageId");
        return new File(getImageDir(context), imageId);
    }

    /**
     * No id and no blank check here: a blank or malformed URL makes new URL throw. A URL path of
     * /img/p9.jpg gives image/p9.
     */
    public static final File getImageFileByUrl(Context context, String imageUrl) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
            String file = new URL(imageUrl).getFile();
            return getImageFileById(context, FilesKt.getNameWithoutExtension(new File(file)));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * imageId takes precedence over the image URL. The method returns null only when both are
     * blank.
     */
    public static final File getImageFileForModel(Context context, ImageWidgetModel model) {
        try {
            String string;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(model, "model");
            if (!StringsKt.isBlank(model.getImageId())) {
                string = model.getImageId();
            } else if (StringsKt.isBlank(model.getImage())) {
                return null;
            } else {
                String file = new URL(model.getImage()).getFile();
                string = FilesKt.getNameWithoutExtension(new File(file));
            }
            return getImageFileById(context, string);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final File getStickerDir(Context context) {
        File stickerDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/sticker");
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
        return stickerDir;
    }

    public static final File getStickerFileById(Context context, String stickerId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        return new File(getStickerDir(context), stickerId);
    }

    /**
     * Sticker lookup with the same rule: stickerId first, then the URL file name, then null.
     */
    public static final File getStickerFileForModel(Context context, StickerWidgetModel stickerModel) {
        try {
            String string;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(stickerModel, "stickerModel");
            if (!StringsKt.isBlank(stickerModel.getStickerId())) {
                string = stickerModel.getStickerId();
            } else if (StringsKt.isBlank(stickerModel.getImage())) {
                return null;
            } else {
                String file = new URL(stickerModel.getImage()).getFile();
                string = FilesKt.getNameWithoutExtension(new File(file));
            }
            return getStickerFileById(context, string);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Templates have only a directory and an id lookup; there is no lookup by model or by URL.
     */
    public static final File getTemplateDir(Context context) {
        File templateDir = new File(context.getCacheDir().getParent(), "app_flutter/resourceFile/template");
        if (!templateDir.exists()) {
            templateDir.mkdirs();
        }
        return templateDir;
    }

    public static final File getTemplateFileById(Context context, String templateId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(templateId, "templateId");
        return new File(getTemplateDir(context), templateId);
    }

    /**
     * fontId "f12" gives font/f12.zip. With a blank id, a URL path ending in /fonts/f12.ttf also
     * gives f12.zip. The archive sits beside the file from getFontFileForModel, which has the same
     * name without .zip.
     */
    public static final File getFontZipFile(Context context, String fontId, String font) {
        try {
            String fileName;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fontId, "fontId");
            Intrinsics.checkNotNullParameter(font, "font");
            if (!StringsKt.isBlank(fontId)) {
                fileName = fontId + ".zip";
            } else if (StringsKt.isBlank(font)) {
                return null;
            } else {
                String file = new URL(font).getFile();
                fileName = FilesKt.getNameWithoutExtension(new File(file)) + ".zip";
            }
            return getFontFileById(context, fileName);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as MalformedURLException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)"; nothing
        // is ever returned.
        throw (T) thrown;
    }
}
