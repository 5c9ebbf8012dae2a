/*
 * Shows its drawable through one image matrix: fitMatrix (scale to fit, centred) followed by
 * zoomMatrix (user zoom and pan). A pinch scales zoomMatrix around the focus point within 1x to
 * 4x, and a drag translates it only once zoomed past 1x. After each change applyMatrix keeps the
 * image centred while it is smaller than the view and gap-free while it is larger. A new drawable
 * or view size rebuilds the fit and drops any zoom.
 */
package zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image, zooms it with two fingers (1x to 4x) and pans it when zoomed.
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running scale, not the raw factor. At scale 3.5 a gesture factor of
                // 1.5 would give 5.25, clamped to 4, so factor = 4/3.5 ≈ 1.14 and scale ends at
                // exactly 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // At 1x the image already fits, so drags are ignored; the scale detector still sees every
        // event so a pinch can begin.
        if (scale > 1f) {
            panDetector.onTouchEvent(event);
        }
        // Consumes every touch so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Before layout the view is 0x0 and the fit would be degenerate; onSizeChanged calls this
        // again once a size exists.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view, so a pan stops at the image's edges.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // When the image is smaller than the view it is centred; when larger, any gap is
            // closed. Example: view 100 wide, image 200 wide at left 30, right 230. min(0,-30) =
            // -30 and max(0,100-230) = 0, so dx = -30 and the left edge lands at 0.
            float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                    : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                    : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // clamped position.
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
