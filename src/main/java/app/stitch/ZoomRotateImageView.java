/*
 * Shows an image whose pan, pinch zoom and two-finger rotation are kept in one working Matrix,
 * imageMatrix, and copied to the view by applyMatrix. Touch moves change that matrix directly; on
 * release it is snapped to a multiple of 90 degrees, a scale between the fit, rotated-fill and
 * maximum limits, and edges that cover the view, and then MatrixAnimator blends the nine matrix
 * entries from the released pose to the snapped one. imageBounds is the drawable's box in view
 * coordinates and is only current after updateBounds, which several steps rely on as their pivot.
 * resetFit sets the starting pose on first layout. Drawing clips to rounded corners, and the
 * widget interface is handed to InteractiveWidgetHelper.
 */
package app.stitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrovex.puzzle.R;

import com.evrovex.puzzle.model.Filter;
import com.evrovex.puzzle.model.editor.base.WidgetBaseModel;

import app.widget.InteractiveWidget;
import app.widget.InteractiveWidgetHelper;

/**
 * The view's own matrix only changes when applyMatrix copies imageMatrix over, so touch handling
 * can compare the two to see whether a move changed anything.
 */
public class ZoomRotateImageView extends AppCompatImageView implements InteractiveWidget {

    public static final String TAG = ZoomRotateImageView.class.getSimpleName();

    /**
     * Read only in initView, so a change after construction does not reach the animator.
     */
    public int animDuration = 300;
    /**
     * Compared with currentScale, which counts from the drawable's own size, so 10 means ten times
     * the drawable's pixels, not ten times the fitted size.
     */
    public float maxScaleFactor = 10;//max scale to value
    /**
     * -1 means no fixed scale; otherwise resetFit overwrites fitScale and minScale with it, and it
     * only takes effect when snapScale next runs.
     */
    public float fixedScale = -1;
    public float minScale = 1;
    public float fitScale = 1;

    public Matrix imageMatrix = new Matrix();
    /**
     * Axis-aligned box of the transformed drawable; with rotation it encloses the turned image, so
     * it is larger than the image itself.
     */
    public RectF imageBounds = new RectF();

    public boolean snapScale = true;
    public boolean snapRotation = true;
    public boolean snapTranslation = true;
    public boolean animateSnap = true;

    /**
     * Cleared after the first layout so that later layouts keep the user's pose.
     */
    public boolean needInitPosition = true;

    //feature: widget rect corner
    public Float cornerRadius = 0F;
    /**
     * Rebuilt on every draw from the current size and corner radius.
     */
    public Path clipPath = new Path();
    public Filter filter = null;
    public float filterIntensity = 1f;
    // anti-aliased, filtered bitmap drawing
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    public ZoomRotateImageView(Context context) {
        this(context, null);
    }

    public ZoomRotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before initView so that an XML duration reaches the animator.
        readAttributes(attrs);
        initView();
    }

    public final void initView() {
        setScaleType(ScaleType.MATRIX);
        animator.setDuration(animDuration);
    }

    /**
     * Views inflated with attributes default the three snap flags to false, while a view built
     * without attributes keeps the field defaults of true.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) { return; }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TransformativeImageView);
        maxScaleFactor = a.getFloat(0, 10);
        fixedScale = a.getFloat(1, -1);
        animDuration = a.getInteger(6, 300);
        snapScale = a.getBoolean(4, false);
        snapRotation = a.getBoolean(3, false);
        snapTranslation = a.getBoolean(5, false);
        animateSnap = a.getBoolean(2, true);
        scaleCenterMode = a.getInt(7, 0);
        a.recycle();
    }

    public void resetFit() {
        animator.cancel();
        // The reset makes imageBounds equal the raw drawable bounds, so the ratios below use
        // unscaled sizes. Example: view 800x600, drawable 400x200 gives fitScale max(2, 3) = 3 and
        // minScale max(1.5, 4) = 4.
        imageMatrix.reset();
        updateBounds();

        //到充满宽高比最小值
        fitScale = Math.max(getWidth() / imageBounds.width(), getHeight() / imageBounds.height());
        //fill scale when rotated by 90 degrees
        minScale = Math.max(getHeight() / imageBounds.width(), getWidth() / imageBounds.height());
        // The matrix was just reset, so the tracked scale restarts at the fit scale.
        currentScale = 1 * fitScale;
        imageMatrix.postScale(currentScale, currentScale, imageBounds.centerX(), imageBounds.centerY());
        updateBounds();

        // Moves the scaled image's center to the view's center.
        float dx = (getRight() - getLeft()) / 2f - imageBounds.centerX();
        float dy = (getBottom() - getTop()) / 2f - imageBounds.centerY();
        imageMatrix.postTranslate(dx, dy);

        applyMatrix();
        //如果设置了固定比例大小
        if (fixedScale != -1) {
            fitScale = fixedScale;
            minScale = fixedScale;
        }
        // Runs after the fixed-scale override but before the second applyMatrix, which pushes the
        // clamped result.
        clampTranslation();
        applyMatrix();
    }

    /**
     * Bounds are refreshed first so later pivots and clamps see the matrix that is being shown.
     */
    public void applyMatrix() {
        updateBounds();
        setImageMatrix(imageMatrix);
    }

    public void refreshMatrix() {
        clampTranslation();
        applyMatrix();
    }

    public final void updateBounds() {
        if (getDrawable() != null) {
            imageBounds.set(getDrawable().getBounds());
            imageMatrix.mapRect(imageBounds, imageBounds);
        }
    }

    /**
     * Horizontally, an image wider than the view has a gap at either edge closed, and a narrower
     * one is centered. Vertically, only the gap is closed, so a short image is pulled to the top.
     * Example: width 1000, bounds 50..1550 gives dx = -50. getWidth() / 2 is integer division, so
     * an odd width centers half a pixel to the left.
     */
    public final void clampTranslation() {
        updateBounds();
        float dx = 0;
        float dy = 0;
        if (imageBounds.width() > getWidth()) {
            if (imageBounds.left > 0) {
                dx = -imageBounds.left;
            } else if (imageBounds.right < getWidth()) {
                dx = getWidth() - imageBounds.right;
            }
        } else {
            dx = getWidth() / 2 - imageBounds.centerX();
        }

        if (imageBounds.top > 0) {
            dy = -imageBounds.top;
        } else if (imageBounds.bottom < getHeight()) {
            dy = getHeight() - imageBounds.bottom;
        }
        // Only adds the shift; the caller must call applyMatrix to show it.
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * 获取旋转后的位置并转换90的倍数
     * the mapping is:
     * 0-45 map to 0
     * 45-135 map to 90
     * 135-225 map to 180
     */
    public final void snapRotation() {
        //snap rotation to the closest 90 step
        float rotation = getCurrentRotateDegree();
        // getCurrentRotateDegree returns an angle in the range -180 to 180. Example: -100 has
        // magnitude 100, which gives 90, then -90 after the sign is restored, so the image is
        // turned by +10 degrees.
        float absRotation = Math.abs(rotation);
        float desired = 0;
        if (absRotation <= 45) {
            desired = 0;
        } else if (absRotation <= 135) {
            desired = 90;
        } else if (absRotation <= 225) {
            desired = 180;
        } else if (absRotation <= 315) {
            desired = 270;
        }
        desired = rotation < 0 ? -desired : desired;

        // The pivot is the bounds center from the last updateBounds call, not from this rotation.
        imageMatrix.postRotate(desired - rotation, imageBounds.centerX(), imageBounds.centerY());
    }

    /**
     * 1 when the rotation is between 45 and 135 degrees (either direction), otherwise 0
     */
    public final int rotationQuadrant() {
        // Example: -100 degrees gives 1, and 170 degrees gives 0.
        float rotation = getCurrentRotateDegree();
        float absRotation = Math.abs(rotation);
        if (absRotation > 45 && absRotation <= 135) {
            return 1;
        }
        return 0;
    }

    /**
     * mapVectors applies only the linear part of the matrix, so translation does not affect the
     * angle, and uniform scale does not change it.
     */
    private float getCurrentRotateDegree() {
        // The scratch array is overwritten in place by mapVectors, so it must be reset before each
        // call.
        unitVector[0] = 1;
        unitVector[1] = 0;
        imageMatrix.mapVectors(unitVector);
        return (float) (Math.toDegrees(Math.atan2(unitVector[1], unitVector[0])));
    }

    public PointF scaleCenterPoint = new PointF();

    /**
     * Mode 0 scales about the image center and mode 1 about the last touch; any other value
     * returns the point left from an earlier call.
     */
    private PointF getScaleCenter() {
        switch (scaleCenterMode) {
            case 0:
                scaleCenterPoint.set(imageBounds.centerX(), imageBounds.centerY());
                break;
            case 1:
                scaleCenterPoint.set(lastTouch.x, lastTouch.y);
                break;

        }
        return scaleCenterPoint;
    }

    /**
     * 获取修正缩放
     */
    public final void snapScale() {
        //snap scale
        //swap width and height if rotation is different to 0
        PointF scaleCenter = getScaleCenter();
        // Rotation picks which lower limit applies. Example: quadrant 0, currentScale 1.5,
        // fitScale 2 gives a factor of 1.333 and a new scale of 2. The last branch scales by 1 and
        // changes nothing.
        int quadrant = rotationQuadrant();
        if (quadrant == 0 && currentScale < fitScale) {
            //scale up to fill the view
            float scaleFactor = fitScale / currentScale;
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
            currentScale *= scaleFactor;
        } else if (quadrant == 1 && currentScale < minScale) {
            //scale up to fill the view when rotated
            float scaleFactor = minScale / currentScale;
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
            currentScale *= scaleFactor;
        } else if (currentScale > maxScaleFactor) {
            float scaleFactor = maxScaleFactor / currentScale;
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
            currentScale *= scaleFactor;
        } else {
            float scaleFactor = 1;
            imageMatrix.postScale(scaleFactor, scaleFactor, scaleCenter.x, scaleCenter.y);
            currentScale *= scaleFactor;
        }
    }

    public void setmMaxScaleFactor(float maxScaleFactor) {
       this.maxScaleFactor = maxScaleFactor;
    }

    /**
     * The factor is the ratio of the current pointer spacing to the previous one; for example, 200
     * to 220 px gives 1.1. The previous pointers come from the pointer-down event and then from
     * each earlier move.
     */
    public final void scaleByPointers(MotionEvent event) {
        PointF scaleCenter = getScaleCenter();
        curPointer0.set(event.getX(0), event.getY(0));
        curPointer1.set(event.getX(1), event.getY(1));
        float distance = distance(curPointer0, curPointer1) / distance(prevPointer0,
                prevPointer1);
        currentScale *= distance;
        imageMatrix.postScale(distance, distance, scaleCenter.x, scaleCenter.y);

        prevPointer0.set(curPointer0);
        prevPointer1.set(curPointer1);
    }

    //calculates distance between two points
    public final float distance(PointF p1, PointF p2) {
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Moves by the change since lastTouch, which onTouchEvent resets to the centroid on every down
     * event so that a new gesture does not jump.
     */
    public void translateBy(PointF point) {
        float currentX = point.x;
        float currentY = point.y;
        float dx = currentX - lastTouch.x;
        float dy = currentY - lastTouch.y;

        imageMatrix.postTranslate(dx, dy);

        lastTouch.set(point);
    }

    /**
     * Uses the vector from pointer 0 to pointer 1. Moving from (100,0) to (0,100) turns the image
     * by 90 degrees. Crossing ±180 can give -358 instead of 2, which is the same turn.
     */
    public final void rotateByPointers(MotionEvent event) {
        curRotateVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));

        float rotation = angleBetween(prevRotateVector, curRotateVector);
        imageMatrix.postRotate(rotation, imageBounds.centerX(), imageBounds.centerY());
        prevRotateVector.set(curRotateVector);
    }

    //calculates points average(middle between pointers)
    public final PointF centroid(MotionEvent event) {
        // A reused field: callers get the same object each time and must copy its values out, as
        // lastTouch.set does.
        centroid.set(0, 0);
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            centroid.x += event.getX(i);
            centroid.y += event.getY(i);
        }
        centroid.x = centroid.x / pointerCount;
        centroid.y = centroid.y / pointerCount;
        return centroid;
    }

    public final float angleBetween(PointF p1, PointF p2) {
        double angle1 = Math.atan2(p1.y, p1.x);
        double angle2 = Math.atan2(p2.y, p2.x);
        return (float) Math.toDegrees(angle2 - angle1);
    }

    /**
     * Ignored while an animation runs. The end pose is computed by changing imageMatrix itself,
     * and the first animation frame sets it back to the start values.
     */
    public void animateRotate(Float degree) {
        if (animator.isRunning()) {
            return;
        }
        imageMatrix.getValues(startValues);
        imageMatrix.postRotate(degree, imageBounds.centerX(), imageBounds.centerY());
        snapScale();
        clampTranslation();
        imageMatrix.getValues(endValues);
        animator.animateMatrix(startValues, endValues);
        // Cancel before start so a running animation stops first; the end listener fires on cancel
        // and sets this target before this run begins.
        animator.cancel();
        animator.start();
    }

    /**
     * Mirrors the whole view through its Y rotation rather than imageMatrix, so snapping and
     * bounds ignore it.
     */
    public void flip() {
        if (getRotationY() == 0) {
            setRotationY(180);
        } else {
            setRotationY(0);
        }
    }

    //filter related methods
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Float getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensity(Float filterIntensity) {
        this.filterIntensity = filterIntensity;
    }

    public boolean hasFilter() {
        return filter != null;
    }

    public void clipRoundRect(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(0f, 0f, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running ValueAnimator calls its end listener, which sets the target matrix
        // at once.
        animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The draw filter and clip are set before the image is drawn so that they apply to it.
        canvas.setDrawFilter(drawFilter);
        clipRoundRect(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first layout places the image once; later layouts refit only while the view is
        // taller than the image.
        if (needInitPosition) {
            resetFit();
            needInitPosition = false;
        }

        // An image shorter than the view no longer covers it, so it is fitted again; one that
        // covers it keeps the user's pan, zoom and rotation.
        if (getHeight() > imageBounds.height()) {
            resetFit();
        }
    }

    //touch events
    public PointF prevPointer0 = new PointF();
    public PointF prevPointer1 = new PointF();
    public PointF curPointer0 = new PointF();
    public PointF curPointer1 = new PointF();
    public float currentScale = 1;
    public boolean scaling = false;

    public PointF lastTouch = new PointF();
    public PointF centroid = new PointF();
    public boolean dragging = false;

    public PointF prevRotateVector = new PointF();
    public PointF curRotateVector = new PointF();
    public boolean rotating = false;

    public MatrixAnimator animator = new MatrixAnimator();
    public float[] startValues = new float[9];
    public float[] endValues = new float[9];

    public boolean matrixChanged = false;

    /**
     * Selects the pivot used by getScaleCenter.
     */
    public int scaleCenterMode = 0;//默认图片中心为缩放中心

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF centroid = centroid(event);
        switch (event.getActionMasked()) {
            // Each new pointer restarts the gesture. With three or more pointers no mode is set,
            // so moves do nothing.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouch.set(centroid);
                matrixChanged = false;
                // Cancelling ends any snap animation, and its end listener jumps to the target
                // before the new gesture starts from it.
                animator.cancel();
                rotating = false;
                scaling = false;
                dragging = false;
                if (event.getPointerCount() == 2) {
                    scaling = true;
                    prevPointer0.set(event.getX(0), event.getY(0));
                    prevPointer1.set(event.getX(1), event.getY(1));
                    rotating = true;
                    prevRotateVector.set(event.getX(1) - event.getX(0), event.getY(1) - event
                            .getY(0));
                } else if (event.getPointerCount() == 1) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    translateBy(centroid);
                }
                if (scaling) {
                    scaleByPointers(event);
                }
                if (rotating) {
                    rotateByPointers(event);
                }
                // Checked before applyMatrix copies imageMatrix to the view, since afterwards the
                // two would match.
                if (!getImageMatrix().equals(imageMatrix)) {
                    matrixChanged = true;
                }
                if (dragging || scaling || rotating) {
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The steps run in order: the rotation snap decides the quadrant, the quadrant
                // decides the scale limit, and the final size decides the clamp. startValues is
                // captured first so that the animation starts from the released pose.
                if (snapRotation | snapScale | snapTranslation) {
                    imageMatrix.getValues(startValues);
                    if (snapRotation) {
                        snapRotation();
                    }
                    if (snapScale) {
                        snapScale();
                    }
                    if (snapTranslation) {
                        clampTranslation();
                    }

                    imageMatrix.getValues(endValues);

                    if (animateSnap) {
                        animator.animateMatrix(startValues, endValues);
                        animator.cancel();
                        animator.start();
                    } else {
                        applyMatrix();
                    }

                }
                //falls through: a lifted pointer only ends the gesture
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends every mode, and the remaining finger does not
                // drag until a new down event.
                scaling = false;
                dragging = false;
                rotating = false;
                break;
        }
        // The result of the superclass call is ignored, and the method always returns true so that
        // the view keeps receiving the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Scratch vector for getCurrentRotateDegree.
     */
    public float[] unitVector = new float[]{1, 0};

    @Override
    public void setEditable(boolean editable) {
        InteractiveWidgetHelper.setEditable(this, editable);
    }

    @Override
    public boolean getInteractiveState() {
        return InteractiveWidgetHelper.getInteractiveState(this);
    }

    @Override
    public void setInteractiveState(boolean state) {
        InteractiveWidgetHelper.setInteractiveState(this, state);
    }

    @Override
    public WidgetBaseModel getWidgetData() {
        return InteractiveWidgetHelper.getWidgetData(this);
    }

    @Override
    public void setWidgetListener(FlowerEventListener flowerEventListener) {

    }

    @Override
    public void onWidgetRefresh() {
        InteractiveWidgetHelper.onWidgetRefresh(this);
    }

    /**
     * An inner class, so it writes the enclosing view's imageMatrix. It runs a fraction from 0 to
     * 1 and blends each of the nine entries linearly, so a rotation animates as a blend of two
     * matrices rather than a turn through each angle in between.
     */
    public class MatrixAnimator extends ValueAnimator implements
            ValueAnimator.AnimatorUpdateListener {

        public float[] startValues;
        public float[] endValues;
        public float[] interpolatedValues = new float[9];

        public MatrixAnimator() {
            setFloatValues(0, 1);
            addUpdateListener(this);
        }

        /**
         * The end listener of an earlier call is replaced, so only this target matrix is set on end.
         */
        public void animateMatrix(float[] start, final float[] end) {
            // Keeps references to the arrays passed in, which are the view's reused startValues
            // and endValues fields.
            startValues = start;
            endValues = end;
            removeAllListeners();
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imageMatrix.setValues(end);
                    applyMatrix();
                }
            });
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Guards frames that arrive before animateMatrix has supplied any targets.
            if (startValues == null || endValues == null || interpolatedValues == null) {
                return;
            }
            for (int i = 0; i < 9; i++) {
                float value = (Float) animation.getAnimatedValue();
                // Example: start 1, end 3, fraction 0.25 gives 1 + 0.25 * 2 = 1.5.
                interpolatedValues[i] = startValues[i] + value * (endValues[i] - startValues[i]);
            }
            imageMatrix.setValues(interpolatedValues);
            applyMatrix();
        }
    }

    public void setNeedInitImgPosAndSizeWhenLayoutChanged(boolean b) {
        // Setting true makes the next layout call resetFit again.
        needInitPosition = b;
    }

    public void setCornerRadius(Float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // The radius is read in onDraw, so a redraw is requested.
        this.invalidate();
    }

}
