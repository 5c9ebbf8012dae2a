// A small stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves: a horizontal
// bar from isb_min to isb_max (0 to 100 unless the layout says) whose thumb follows the finger and
// reports the drag to its OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grey track, a white filled part and a thumb in fixed colours, and reads only isb_min and
 * isb_max from the layout attributes. Each touch x is mapped onto the range between the padded
 * track ends, and each change is reported through the listener.
 */
public class IndicatorSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("isb_min".equals(attrs.getAttributeName(i))) {
                min = attrs.getAttributeFloatValue(i, min);
            } else if ("isb_max".equals(attrs.getAttributeName(i))) {
                max = attrs.getAttributeFloatValue(i, max);
            }
        }
        progress = min;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = trackStart() + (trackEnd() - trackStart()) * (progress - min) / (max - min);
        paint.setStrokeWidth(thumbRadius() / 2f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, y, trackEnd(), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(trackStart(), y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float length = trackEnd() - trackStart();
        float fraction = length <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - trackStart()) / length));
        float next = min + fraction * (max - min);
        if (next == progress) {
            return;
        }
        setProgress(next);
        if (listener != null) {
            listener.onSeeking(new SeekParams(progress));
        }
    }
}
