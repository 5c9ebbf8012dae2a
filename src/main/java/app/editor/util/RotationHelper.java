/*
 * Gesture math for rotating and scaling an editor element around its center, plus click
 * throttling, tap detection, angle snapping with vibration feedback and aspect-ratio fitting.
 * getRotationAngle and getScaleFactor turn touch points, measured from the element's screen
 * center, into a signed angle change and a bounded scale. snapTo90Degrees pulls angles near
 * multiples of 90 onto those multiples and vibrates once per snap target. Two static fields carry
 * state between calls and are shared by all callers: lastClickTime for isClickAllowed and
 * lastRotation for snap haptics.
 */
package app.editor.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.Size;
import android.view.ScaleGestureDetector;

import app.util.ColorResolver;
import app.util.ZIndexHelper;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

public final class RotationHelper {
    public static final RotationHelper INSTANCE = new RotationHelper();
    /**
     * Time in ms of the last accepted click. Starting at zero, the first call to isClickAllowed
     * passes.
     */
    public static long lastClickTime = 0L;
    /**
     * Rounded angle of the last snap that vibrated, or -1 while no snap is active. snapTo90Degrees
     * resets it to -1 whenever the angle is outside the snap window.
     */
    public static float lastRotation = -1.0f;

    /**
     * Finds the unsigned angle between center→last and center→current with the law of cosines,
     * then applies the sign of the 2D cross product. Example: center (0,0), last (1,0), current
     * (0,1) give sides 1, √2 and 1, so cos is 0 and the angle 90; the cross product is 1 so the
     * result is +90. With screen y growing downward, a positive result is a clockwise turn.
     */
    public static final float getRotationAngle(PointF centerPointOnScreen, PointF lastTouchPoint, PointF currentTouchPoint) {
        Intrinsics.checkNotNullParameter(centerPointOnScreen, "centerPointOnScreen");
        Intrinsics.checkNotNullParameter(lastTouchPoint, "lastTouchPoint");
        Intrinsics.checkNotNullParameter(currentTouchPoint, "currentTouchPoint");
        ZIndexHelper zIndexHelper = ZIndexHelper.INSTANCE;
        float centerToLast = zIndexHelper.getDistance(centerPointOnScreen, lastTouchPoint);
        float lastToCurrent = zIndexHelper.getDistance(lastTouchPoint, currentTouchPoint);
        float centerToCurrent = zIndexHelper.getDistance(centerPointOnScreen, currentTouchPoint);
        // 余弦定理求夹角
        float squaresSum = (centerToLast * centerToLast) + (centerToCurrent * centerToCurrent);
        float oppositeSquare = lastToCurrent * lastToCurrent;
        float numerator = squaresSum - oppositeSquare;
        float denominator = 2 * centerToLast * centerToCurrent;
        float cosAngle = numerator / denominator;
        // Float rounding can push the ratio slightly above 1, where acos returns NaN, so it is
        // capped at 1.
        if (cosAngle >= 1.0f) {
            cosAngle = 1.0f;
        }
        float acos = (float) Math.acos((double) cosAngle);
        float radiansToDegrees = INSTANCE.radiansToDegrees(acos);
        PointF lastVector = new PointF(lastTouchPoint.x - centerPointOnScreen.x, lastTouchPoint.y - centerPointOnScreen.y);
        PointF currentVector = new PointF(currentTouchPoint.x - centerPointOnScreen.x, currentTouchPoint.y - centerPointOnScreen.y);
        // This is the z-component of lastVector × currentVector. Its sign picks the turn
        // direction; zero (collinear points) keeps the angle positive.
        float crossProduct = (lastVector.x * currentVector.y) - (lastVector.y * currentVector.x);
        if (crossProduct < 0.0f) {
            return -radiansToDegrees;
        }
        return radiansToDegrees;
    }

    /**
     * Ratio of the current center-to-touch distance to initialDistance, bounded to 0.2–5.0. For
     * example, 300px over 100px gives 3.0, 600px gives 5.0 and 10px gives 0.2.
     */
    public static final float getScaleFactor(PointF currentTouchPoint, PointF centerPointOnScreen, float initialDistance) {
        Intrinsics.checkNotNullParameter(currentTouchPoint, "currentTouchPoint");
        Intrinsics.checkNotNullParameter(centerPointOnScreen, "centerPointOnScreen");
        float scale = ZIndexHelper.INSTANCE.getDistance(centerPointOnScreen, currentTouchPoint) / initialDistance;
        if (scale < 0.2f) {
            return 0.2f;
        }
        if (scale > 5.0f) {
            return 5.0f;
        }
        return scale;
    }

    /**
     * Returns false within 300 ms of the last accepted click; a rejected call does not restart the
     * window. Otherwise it records the current time and returns true.
     */
    public static final boolean isClickAllowed() {
        if (System.currentTimeMillis() - lastClickTime <= 300) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 触觉反馈
     */
    public static final void snapRotationWithHaptic(Context context, float targetRotation) {
        // Rounds half away from zero to a whole degree, e.g. 89.6 → 90 and -89.6 → -90, so small
        // jitter around a snap target maps to one value.
        int target = (int) (targetRotation < 0 ? targetRotation - 0.5f : targetRotation + 0.5f);
        // Vibrates only when the rounded target changes, so repeated snaps to the same angle
        // during one drag give a single pulse.
        if (lastRotation == target) return;

        lastRotation = target;

        ColorResolver.INSTANCE.vibrate(context, 40L, 50);
    }

    /**
     * snap到45的倍数（误差3度以内）
     */
    public static final float snapTo45Degrees(float degree) {
        // Positive angles snap when within 3° of a multiple of 45: 46 has remainder 1 and becomes
        // 45, 88 has remainder 43 and becomes 90, and 60 stays. Java's % keeps the sign of the
        // dividend, which is why zero and negative angles need their own branch.
        if (degree > 0) {
            float remainder = degree % 45;
            if (remainder <= 3) {
                return degree - remainder; // snap 正角
            } else if (remainder >= 42) {
                return degree + (45 - remainder);
            }
        } else {
            // Here the remainder is 0 or below: -46 gives -1 and becomes -45, while -88 gives -43
            // and becomes -88 - 45 + 43 = -90.
            float remainder = degree % -45;
            if (remainder >= -3) {
                return degree - remainder; // snap 负角
            } else if (remainder <= -42) {
                return degree - 45 - remainder;
            }
        }
        return degree;
    }

    /**
     * snap到任意“直角角度”（90的倍数），如 0, 90, -90, 180, -180, 270...
     */
    public static final float snapTo90Degrees(Context context, float degree) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The snap window is within 2° of a multiple of 90. 91 becomes 90, 179 becomes 180, and
        // -268.5 (remainder -88.5) becomes -270. Every snap goes through snapRotationWithHaptic.
        if (degree > 0) {
            float remainder = degree % 90;
            if (remainder <= 2) {
                float target = degree - remainder;
                snapRotationWithHaptic(context, target);
                return target; // snap 正角
            } else if (remainder >= 88) {
                float target = degree + (90 - remainder);
                snapRotationWithHaptic(context, target);
                return target;
            }
        } else {
            float remainder = degree % -90;
            if (remainder >= -2) {
                float target = degree - remainder;
                snapRotationWithHaptic(context, target);
                return target; // snap 负角
            } else if (remainder <= -88) {
                float target = degree - 90 - remainder;
                snapRotationWithHaptic(context, target);
                return target;
            }
        }
        // Leaving the snap window clears lastRotation, so coming back to the same target vibrates
        // again.
        lastRotation = -1;
        return degree;
    }

    /**
     * Uses reflection to set ScaleGestureDetector's private mMinSpan to 1, so pinches with fingers
     * very close together still count as scaling. If the field is missing or inaccessible, the
     * stack trace is printed and the detector keeps its default.
     */
    public static final void disableMinSpan(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        try {
            Field declaredField = scaleGestureDetector.getClass().getDeclaredField("mMinSpan");
            declaredField.setAccessible(true);
            declaredField.set(scaleGestureDetector, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap moved under 10px on each axis and lasted under 120 ms. The duration is measured with
     * System.currentTimeMillis, so downTime must come from the same clock.
     */
    public static final boolean isTapGesture(float currentX, float currentY, float downX, float downY, long downTime) {
        if (Math.abs(currentX - downX) < 10 &&
                Math.abs(currentY - downY) < 10 &&
                System.currentTimeMillis() - downTime < 120) {
            return true;
        }
        return false;
    }

    public static final float radiansToDegrees(float radian) {
        return (float) (radian * 180 / Math.PI);
    }

    /**
     * Shrinks the box to the given width/height ratio so that it fits inside it. Example: ratio
     * 1.5 on 1000×600 gives scaledWidth 600·1.5 = 900, which is ≤ 1000, so the result is 900×600.
     * On 600×1000 the taller-than-wide branch gives height 600/1.5 = 400, so 600×400.
     */
    public static final Size fitSizeToRatio(int targetWidth, int targetHeight, float ratio) {
        if (ratio >= 1) { // 宽 > 高
            if (targetWidth >= targetHeight) {
                // targetHeight/(1/ratio) equals targetHeight·ratio. If that is too wide, the
                // height shrinks instead: ratio 2 on 1000×600 gives 1200 > 1000, so the result is
                // 1000×500.
                float scaledWidth = (targetHeight / (1 / ratio));
                if (scaledWidth > targetWidth) {
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    targetWidth = (int) scaledWidth;
                }
            } else {
                targetHeight = (int) (targetWidth / ratio);
            }
        } else { // 宽 < 高
            if (targetHeight >= targetWidth) {
                // Ratio 0.5 on 600×1000 gives 1200 > 1000, so the width becomes 1000·0.5 = 500 and
                // the result is 500×1000.
                float scaledHeight = (targetWidth / ratio);
                if (scaledHeight > targetHeight) {
                    targetWidth = (int) (targetHeight / (1 / ratio));
                } else {
                    targetHeight = (int) scaledHeight;
                }
            } else {
                targetWidth = (int) (targetHeight / (1 / ratio));
            }
        }
        return new Size(targetWidth, targetHeight);
    }
}
