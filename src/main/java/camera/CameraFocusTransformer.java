/*
 * Converts touch points on the camera preview into the metering space of the legacy Camera API and
 * wraps rounded rectangles as Camera.Area objects. A point is first scaled from preview pixels to
 * the -1000..1000 range, then rotated by the negated sensor-to-view angle computed once in the
 * constructor.
 */
package camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.engine.offset.Axis;
import com.otaliastudios.cameraview.engine.offset.Reference;
import com.otaliastudios.cameraview.metering.MeteringTransform;
import com.otaliastudios.cameraview.size.Size;

public class CameraFocusTransformer implements MeteringTransform<Camera.Area> {

    public final Size previewSize;
    public final int sensorOrientation;

    public CameraFocusTransformer(Angles rotation,
                                  Size previewSize) {
        // Stored negated, so transformMeteringPoint rotates by the opposite of the sensor-to-view offset.
        sensorOrientation = -rotation.offset(Reference.SENSOR, Reference.VIEW, Axis.ABSOLUTE);
        this.previewSize = previewSize;
    }

    @Override
    public PointF transformMeteringPoint(PointF point) {
        PointF scaled = new PointF();
        // Maps 0..width onto -1000..1000: with a preview 1000 px wide, x = 250 gives 0.25 * 2000 -
        // 1000 = -500.
        scaled.x = (point.x / previewSize.getWidth()) * 2000 - 1000;
        scaled.y = (point.y / previewSize.getHeight()) * 2000 - 1000;

        PointF rotated = new PointF();
        // Converts degrees to radians for a standard 2-D rotation; with sensorOrientation -90, the
        // point (500, 0) becomes roughly (0, -500).
        double angle = sensorOrientation * Math.PI / 180;
        rotated.x = (float) ((scaled.x * Math.cos(angle)) - (scaled.y * Math.sin(angle)));
        rotated.y = (float) ((scaled.x * Math.sin(angle)) + (scaled.y * Math.cos(angle)));
        logger.i("scaled:", scaled, "rotated:", rotated);

        return rotated;
    }

    @Override
    public Camera.Area transformMeteringRegion(RectF rectF, int weight) {
        Rect rect = new Rect();
        // Rounds each edge to the nearest int; the weight is passed through unchanged.
        rectF.round(rect);
        return new Camera.Area(rect, weight);
    }

    public static final CameraLogger logger = CameraLogger.create(CameraFocusTransformer.class.getSimpleName());
}
