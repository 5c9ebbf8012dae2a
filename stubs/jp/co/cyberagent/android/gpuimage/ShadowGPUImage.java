/*
 * Stand-in for the GPU under GPUImage (jp.co.cyberagent.android:gpuimage, the real package, is used for all else): a
 * Robolectric shadow of GPUImage, registered for every run in src/test/resources/robolectric.properties. Robolectric
 * has no OpenGL ES, so the device check answers supported and the lookup filter's render runs here on the CPU: each
 * pixel is looked up in the filter's table (8x8 tiles: blue picks the tile, red the column, green the row), then
 * mixed with the original pixel by the filter's intensity.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject
    private GPUImage realGpuImage;

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        // Any other filter fails this cast, though GPUImage renders every filter.
        GPUImageLookupFilter filter = (GPUImageLookupFilter) field(GPUImage.class, realGpuImage, "filter");
        float intensity = (Float) field(GPUImageLookupFilter.class, filter, "intensity");
        Bitmap table = filter.getBitmap();
        int size = table.getWidth();
        int tile = size / 8;
        int[] lookup = new int[size * size];
        table.getPixels(lookup, 0, size, 0, 0, size, size);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Nearest tile only; GPUImage's shader blends the two nearest blue tiles.
            int blue = Math.round(Color.blue(pixel) * 63 / 255f);
            int x = (blue % 8) * tile + Math.round(Color.red(pixel) * (tile - 1) / 255f);
            int y = (blue / 8) * tile + Math.round(Color.green(pixel) * (tile - 1) / 255f);
            int looked = lookup[y * size + x];
            pixels[i] = Color.argb(Color.alpha(pixel),
                    mix(Color.red(pixel), Color.red(looked), intensity),
                    mix(Color.green(pixel), Color.green(looked), intensity),
                    mix(Color.blue(pixel), Color.blue(looked), intensity));
        }
        if (recycle) {
            bitmap.recycle();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int mix(int from, int to, float amount) {
        return Math.round(from + (to - from) * amount);
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
