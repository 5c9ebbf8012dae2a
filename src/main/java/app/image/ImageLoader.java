package app.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images into image views.
 */
public interface ImageLoader {
    /**
     * Loads the image at {@code imageUrl} into {@code imageView}.
     *
     * @param context   The context to load with.
     * @param imageUrl  The URL of the image to load.
     * @param imageView The ImageView where the image will be displayed.
     */
    void loadInto(Context context, String imageUrl, android.widget.ImageView imageView);
}
