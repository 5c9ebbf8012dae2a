package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.stitch.FlowerEventListener;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Base of the widgets that float over the canvas (image, sticker, text, flower text): their content
 * with a frame and corner buttons that show while the widget is editable. Loading runs in the
 * widget's own scope on the main thread.
 */
public abstract class WidgetOverlayView extends FrameLayout implements InteractiveWidget, CoroutineScope {
    /**
     * Widgets send their events here; it is public and may be null until setWidgetListener is
     * called.
     */
    public FlowerEventListener eventListener;
    private boolean editable;
    /**
     * One job for the view's whole life. Every coroutine launched through this scope is its child,
     * so cancelling it stops them all.
     */
    private final Job job = JobKt.Job(null);

    public WidgetOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame and buttons are drawn by the widget itself.
        setWillNotDraw(false);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Built on each call from the main dispatcher and the same job, so launched work resumes
        // on the main thread.
        return Dispatchers.getMain().plus(job);
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        // The buttons follow the editable state. invalidate makes onDraw run again with the new
        // state.
        setControlsVisible(editable);
        invalidate();
    }

    /** Shows or hides the frame's buttons; each widget knows its own. */
    public void setControlsVisible(boolean visible) {
    }

    /** Shows the buttons again after a gesture hid them, if the widget is still editable. */
    public void showControlsIfEnabled() {
    }

    public void moveBy(float dx, float dy) {
    }

    public void onRotationChanged(float degree) {
    }

    /** The alpha reaches the content, not the frame's buttons. */
    public void applyAlpha(float alpha) {
        // Only direct children are touched; their own children take the alpha through the view
        // tree.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof Button)) {
                child.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setWidgetListener(FlowerEventListener listener) {
        this.eventListener = listener;
    }
}
