package app.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Factory for creating Glide image URLs with common configuration.
 */
public final class ImageRequestFactory {
    @NotNull
    public static final ImageRequestFactory INSTANCE = new ImageRequestFactory();

    /**
     * Build a Glide URL for an image with a Referer header
     * @param imageUrl The image URL to load
     * @return GlideUrl configured for the URL
     */
    @NotNull
    public static final GlideUrl buildImageRequest(@NotNull String imageUrl) {
        Intrinsics.checkNotNullParameter(imageUrl, "<this>");
        // Every request built here sends this same fixed Referer, whatever host imageUrl points
        // to.
        Headers headers = new LazyHeaders.Builder()
            .addHeader("Referer", "http://pic.example")
            .build();
        // GlideUrl keys its cache by URL, so the headers do not change which entry is used.
        return new GlideUrl(imageUrl, headers);
    }
}
