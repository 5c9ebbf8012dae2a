/*
 * Inflates a filter control bar with an intensity seek bar and a compare button, and relays their
 * input to a single optional FilterListener. Seek start, stop and progress events and compare
 * press and release reach the listener only after setEventListener has been called; until then
 * they are dropped. Whenever the bar's size changes, posted tasks give the intensity row and the
 * compare button a solid background drawable sized from half their measured height.
 */
package com.evrovex.puzzle.widget.ui;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovex.puzzle.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.LinkedHashMap;
import java.util.Map;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.res.ResourceIds;

import app.editor.util.GradientUtil;

@SuppressLint("ClickableViewAccessibility")
public final class PhotoFilterBar extends FrameLayout {

    /**
     * Callbacks for the host: compare down and up bracket one press on the compare view, and start
     * and stop bracket one drag of the intensity seek bar.
     */
    public interface FilterListener {
        void onCompareDown();

        void onCompareUp();

        void onProgressChanged(SeekParams seekParams);

        void onStartSeek(IndicatorSeekBar seekBar);

        void onStopSeek(IndicatorSeekBar seekBar);
    }

    /**
     * Stays null until setEventListener runs, and each forwarding path checks it for null before
     * calling it.
     */
    public FilterListener eventListener;
    public final IndicatorSeekBar filterSeekBar;
    public final View intensityLayout;
    public final TextView compareView;
    public final View viewLayout;
    /**
     * Backs findViewCached and holds only lookups that found a view.
     */
    public Map<Integer, View> viewCache;

    public PhotoFilterBar(Context context, AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
        this.viewCache = new LinkedHashMap();
        // Because attachToRoot is true, inflate returns the root, so viewLayout is this bar itself
        // and the lookups below search its newly inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.widget_photo_filter_bar, this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.\u2026o_filter_bar, this, true)");
        this.viewLayout = inflate;
        View findViewById = this.viewLayout.findViewById(R.id.seekbarFilterIntensity);
        Intrinsics.checkNotNullExpressionValue(findViewById, "viewLayout.findViewById(\u2026d.seekbarFilterIntensity)");
        this.filterSeekBar = (IndicatorSeekBar) findViewById;
        View findViewById2 = this.viewLayout.findViewById(R.id.rlFilterIntensity);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "viewLayout.findViewById(R.id.rlFilterIntensity)");
        this.intensityLayout = findViewById2;
        View findViewById3 = this.viewLayout.findViewById(R.id.tvCompareFilter);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "viewLayout.findViewById(R.id.tvCompareFilter)");
        this.compareView = (TextView) findViewById3;
        this.filterSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                if (PhotoFilterBar.this.filterSeekBar != null) {
                    FilterListener eventListener = getEventListener(PhotoFilterBar.this);
                    if (eventListener != null) {
                        eventListener.onStartSeek(getFilterSeekBar(PhotoFilterBar.this));
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (PhotoFilterBar.this.filterSeekBar != null) {
                    FilterListener eventListener = getEventListener(PhotoFilterBar.this);
                    if (eventListener != null) {
                        eventListener.onStopSeek(getFilterSeekBar(PhotoFilterBar.this));
                    }
                }
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Null seek params are dropped instead of being passed to the listener.
                if (seekParams != null) {
                    FilterListener eventListener = getEventListener(PhotoFilterBar.this);
                    if (eventListener != null) {
                        eventListener.onProgressChanged(seekParams);
                    }
                }
            }
        });
        this.compareView.setOnTouchListener((view, motionEvent) -> handleCompareTouch(this, view, motionEvent));
    }

    /**
     * Returning true for every event keeps the rest of the gesture, including ACTION_UP, coming to
     * the compare view. Only DOWN and UP reach the listener, and move events are ignored.
     */
    public static final boolean handleCompareTouch(PhotoFilterBar photoFilterBar, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(photoFilterBar, "this$0");
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            FilterListener filterListener = photoFilterBar.eventListener;
            if (filterListener != null) {
                filterListener.onCompareDown();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            FilterListener filterListener2 = photoFilterBar.eventListener;
            if (filterListener2 != null) {
                filterListener2.onCompareUp();
            }
        }
        return true;
    }

    public static final FilterListener getEventListener(PhotoFilterBar photoFilterBar) {
        return photoFilterBar.eventListener;
    }

    public static final IndicatorSeekBar getFilterSeekBar(PhotoFilterBar photoFilterBar) {
        return photoFilterBar.filterSeekBar;
    }

    /**
     * Passes half the row's current height along with the parsed color, so a 40px-high row gives
     * 20.0F. It runs from a posted task so that the height is read after the new layout settles.
     */
    public static final void applyIntensityBackground(PhotoFilterBar photoFilterBar) {
        Intrinsics.checkNotNullParameter(photoFilterBar, "this$0");
        photoFilterBar.intensityLayout.setBackground(GradientUtil.INSTANCE.createSolidDrawable(Color.parseColor("#56000000"), photoFilterBar.intensityLayout.getHeight() / 2.0F));
    }

    public static final void applyCompareBackground(PhotoFilterBar photoFilterBar) {
        Intrinsics.checkNotNullParameter(photoFilterBar, "this$0");
        // Reads the height from the view cached under ResourceIds.tvCompareFilter rather than from
        // compareView directly.
        photoFilterBar.compareView.setBackground(GradientUtil.INSTANCE.createSolidDrawable(Color.parseColor("#56000000"), ((TextView) photoFilterBar.findViewCached(ResourceIds.tvCompareFilter)).getHeight() / 2.0F));
    }

    // Looks up a child view by id and caches it once found.
    public View findViewCached(int i) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        // A cache hit returns the stored view. A miss with no matching child returns null and
        // stores nothing, so a later call searches the hierarchy again.
        if (view != null || (findViewById = findViewById(i)) == null) {
            return view;
        }
        map.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Posting defers both background updates until after the current layout pass, when the
        // children's heights reflect the new size.
        this.intensityLayout.post(() -> applyIntensityBackground(this));
        this.compareView.post(() -> applyCompareBackground(this));
    }

    public final void setEventListener(FilterListener filterListener) {
        // A null argument throws here, so this setter cannot clear the listener.
        Intrinsics.checkNotNullParameter(filterListener, "listener");
        this.eventListener = filterListener;
    }

    public final void setProgress(float f) {
        // Passes the float straight to the seek bar, which then reports the change through its own
        // listener.
        this.filterSeekBar.setProgress(f);
    }
}
