// A small stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves: the listener
// an IndicatorSeekBar reports a drag to.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
