/*
 * One axis of a view's placement: size, baseline, measure spec, edges, center and resetting.
 */
package app.layout.anchor;

import app.layout.LayoutHost;

public interface AnchorMeasure {
    void setSizeAndBaseline(int size, int baseline);

    int measureSpec();

    int getSize();

    int min();

    int max();

    int getCenterValue();
    void clear();
    void setParent(LayoutHost.HostView v);
}
