// A small stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves: what
// onSeeking reports.
package com.warkiz.widget;

public class SeekParams {
    public int progress;
    public float progressFloat;

    /**
     * The library's SeekParams also carries seekBar and fromUser; they are absent here.
     */
    SeekParams(float progress) {
        this.progressFloat = progress;
        this.progress = Math.round(progress);
    }
}
