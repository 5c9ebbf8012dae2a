/*
 * Wraps an inflated IndicatorSeekBar and its container, and forwards the seek bar's events to a
 * single HeightListener. A touch start is sent as onSeeking and a touch end as onSeekEnd, both
 * passing the seek bar. Each progress change is divided by 1000 and sent as onHeightChanged.
 * Events are dropped until setEventListener supplies a listener. Whenever the view is resized, the
 * container's background is rebuilt.
 */
package com.evrovex.puzzle.widget.ui;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.editor.util.GradientUtil;

import com.evrovex.puzzle.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

@SuppressLint("ClickableViewAccessibility")
public final class MovieLinesHeightBar extends FrameLayout {
  public final View viewLayout;
  public final IndicatorSeekBar seekBar;
  public final View barContainer;
  public HeightListener listener;
  public java.util.Map<Integer, View> views = new java.util.LinkedHashMap();

  public MovieLinesHeightBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");

    // With attachToRoot set to true, inflate returns the root it was given, so viewLayout is this
    // FrameLayout itself and the lookups below search its new children.
    View inflate = LayoutInflater.from(context).inflate(R.layout.widget_movie_lines_height_bar, this,
        true);
    Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.\u2026s_height_bar, this, true)");
    this.viewLayout = inflate;

    View findViewById = inflate.findViewById(R.id.seekbarMovieLinesHeight);
    Intrinsics.checkNotNullExpressionValue(findViewById, "viewLayout.findViewById(\u2026.seekbarMovieLinesHeight)");
    this.seekBar = (IndicatorSeekBar) findViewById;

    View findViewById2 = inflate.findViewById(R.id.rlMovieLinesHeight);
    Intrinsics.checkNotNullExpressionValue(findViewById2, "viewLayout.findViewById(R.id.rlMovieLinesHeight)");
    this.barContainer = findViewById2;

    seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
      @Override
      public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
        if (com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.seekBar == null) {
          return;
        }

        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        HeightListener listener = com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.listener;
        if (listener == null) {
          return;
        }
        listener.onSeekEnd(com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.seekBar);
      }

      @Override
      public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
        if (com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.seekBar == null) {
          return;
        }

        HeightListener listener = com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.listener;
        if (listener == null) {
          return;
        }
        listener.onSeeking(com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.seekBar);
      }

      @Override
      public void onSeeking(SeekParams seekParams) {
        // A null progress snapshot is ignored, and the listener is not told anything.
        if (seekParams == null) {
          return;
        }

        HeightListener listener = com.evrovex.puzzle.widget.ui.MovieLinesHeightBar.this.listener;
        if (listener == null) {
          return;
        }
        // The cast truncates toward zero, so the listener only ever receives whole
        // numbers; a raw value of 2500 yields 2.0 and 999 yields 0.0.
        int i = (int) (seekParams.progressFloat / 1000);
        listener.onHeightChanged(((float) i));
      }
    });
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Posting defers the work until after the current layout pass, so getHeight returns the
    // container's new size; a height of 40 gives a corner radius of 20.
    barContainer.post(() -> {
      // Rounded translucent background whose corner radius is half the bar's height
      barContainer.setBackground(GradientUtil.INSTANCE.createSolidDrawable(Color.parseColor("#56000000"), barContainer.getHeight() / 2.0f));
    });
  }

  /**
   * A null listener fails the Intrinsics check with an exception, so once a listener is set it can
   * be replaced but not cleared.
   */
  public final void setEventListener(HeightListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
  }

  /**
   * The value is in the seek bar's raw units, the same units that onSeeking divides by 1000 before
   * reporting.
   */
  public final void setProgress(float progress) {
    seekBar.setProgress(progress);
  }

  /**
   * Receives the bar's events: a whole-number height while dragging, and the seek bar itself at
   * the start and end of a touch.
   */
  public interface HeightListener {
    void onHeightChanged(float height);

    void onSeeking(IndicatorSeekBar seekBar);

    void onSeekEnd(IndicatorSeekBar seekBar);
  }
}
