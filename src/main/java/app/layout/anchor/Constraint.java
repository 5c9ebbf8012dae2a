/*
 * Works out one axis of a view's placement on demand and caches each position until clear() runs.
 * The primary anchor fixes one edge, the center or the baseline. measureSize() then finds the size
 * from an exact fallback-anchor distance or an exact spec; otherwise it asks the parent to
 * measure. computeLayout() derives the remaining positions from the anchor and the size. Queries
 * that measure read the parent view, so setParent() must come first.
 */
package app.layout.anchor;

import android.view.View;

import app.layout.Anchorable;
import app.layout.LayoutHost;
import app.layout.LayoutItem;
import app.layout.Layoutable;
import app.layout.Measurable;
import app.layout.ParentAware;
import app.layout.ResultProvider;
import app.layout.ResultValue;
import app.layout.SpecMode;

import kotlin.jvm.functions.Function1;

public final class  Constraint
        implements Anchorable, ModeBuilder, BaselineModeBuilder, ParentAware, Layoutable, Measurable {
    /**
     * Its type decides which position is given directly and which are derived.
     */
    public final AnchorState anchor;
    /**
     * When set, its distance from the primary anchor can supply the size and the measure-spec
     * mode.
     */
    public final AnchorState fallbackAnchor;
    /**
     * Size spec, consulted only when the fallback anchor is not set.
     */
    public final SpecHolder spec;

    public LayoutHost.HostView parent;
    // Integer.MIN_VALUE marks a value that has not been computed yet.
    public int minValue = Integer.MIN_VALUE;
    public int centerValue = Integer.MIN_VALUE;
    public int baselineValue = Integer.MIN_VALUE;
    public int maxValue = Integer.MIN_VALUE;
    public int size = Integer.MIN_VALUE;
    public int baselineOffset = Integer.MIN_VALUE;

    public Constraint(AnchorType point, Function1<? super LayoutItem, Integer> lambda) {
        anchor = new AnchorState(point, lambda);
        fallbackAnchor = new AnchorState();
        spec = new SpecHolder();
    }

    @Override
    public void setParent(LayoutHost.HostView v) {
        parent = v;
        anchor.setParent(v);
        fallbackAnchor.setParent(v);
        spec.setParent(v);
    }

    @Override
    public void setSizeAndBaseline(int size, int baseline) {
        this.size = size;
        this.baselineOffset = baseline;
    }

    @Override
    public ModeBuilder setMode(SpecMode mode, Function1<? super LayoutItem, ResultProvider> provider) {
        spec.setMode( mode);
        spec.setProvider(new ValueProviderAdapter(provider));
        return this;
    }

    @Override
    public BaselineModeBuilder setModeBaseline(SpecMode mode, Function1<? super LayoutItem, ResultValue> provider) {
        spec.setMode( mode);
        spec.setProvider(new ResultProviderAdapter(provider));
        baselineOffset = 0;
        return this;
    }
    @Override
    public int measureSpec(){
        if(fallbackAnchor.isSet()){
            int size = Math.abs(
                    anchor.getValue() - fallbackAnchor.getValue());
            return View.MeasureSpec.makeMeasureSpec(size, fallbackAnchor.getMode().getMeasureSpecMode());
        }
        if(spec.isSet())
            return View.MeasureSpec.makeMeasureSpec(spec.getValue(), spec.getMode().getMeasureSpecMode());
        return 0;
    }

    /**
     * Integer division truncates halfSize, e.g. size 25 and a Min anchor of 100 give center 112
     * and max 125.
     */
    public final void computeLayout() {
        // Throws IllegalStateException if measureSize() left the size unset.
        if (!(size != Integer.MIN_VALUE)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        int halfSize = size / 2;
        switch (anchor.getAnchorType()) {
            case Min:
                minValue = anchor.getValue();
                centerValue = minValue + halfSize;
                maxValue = minValue + size;
                break;
            case Mid:
                centerValue = anchor.getValue();
                minValue = centerValue - halfSize;
                maxValue = minValue + size;
                break;
            case Max:
                maxValue = anchor.getValue();
                centerValue = maxValue - halfSize;
                minValue = maxValue - size;
                break;
            // Example: baseline 200, offset 30, size 50 give min 170, center 195, max 220.
            case Baseline:
                if (baselineOffset != Integer.MIN_VALUE) {
                    baselineValue = anchor.getValue();
                    minValue = baselineValue - baselineOffset;
                    centerValue = minValue + halfSize;
                    maxValue = minValue + size;
                } else throw new IllegalStateException("Check failed.".toString());
                break;
        }
        // For the other anchors the baseline follows from the min edge once the offset is known.
        if (!(anchor.getAnchorType() == AnchorType.Baseline)) {
            if (baselineOffset != Integer.MIN_VALUE) {
                baselineValue = minValue + baselineOffset;
            }
        }
    }

    public final void measureSize() {
        // A GONE view takes no space, so it gets size and offset 0 without measuring.
        if (parent.getView().getVisibility() == View.GONE) {
            setSizeAndBaseline(0, 0);
        } else if (anchor.getAnchorType() ==
                AnchorType.Baseline &&
                baselineOffset == Integer.MIN_VALUE) {
            // The baseline offset is only known after the parent has measured the view.
            parent.measure();
        } else if (fallbackAnchor.isSet() &&
                fallbackAnchor.getMode() == SpecMode.Exact) {
            // Only an Exact fallback fixes the size here; other modes fall through to the parent.
            size =Math.abs(
                    anchor.getValue() - fallbackAnchor.getValue());
        } else if(spec.isSet() &&
                spec.getMode() == SpecMode.Exact) {
            size = spec.getValue();
        } else {
            parent.measure();
        }
    }

    @Override
    public int min() {
        if (minValue == Integer.MIN_VALUE) {
            if (anchor.getAnchorType() == AnchorType.Min) {
                minValue = anchor.getValue();
            } else {
                measureSize();
                computeLayout();
            }
        }
        return minValue;
    }

    @Override
    public int max() {
        if (maxValue == Integer.MIN_VALUE) {
            if (anchor.getAnchorType() == AnchorType.Max) {
                maxValue = anchor.getValue();
            } else {
                measureSize();
                computeLayout();
            }
        }
        return maxValue;
    }

    @Override
    public int getCenterValue() {
        if (centerValue == Integer.MIN_VALUE) {
            if (anchor.getAnchorType() == AnchorType.Mid) {
                centerValue = anchor.getValue();
            } else {
                measureSize();
                computeLayout();
            }
        }
        return centerValue;
    }

    @Override
    public void clear() {
        minValue = Integer.MIN_VALUE;
        centerValue = Integer.MIN_VALUE;
        baselineValue = Integer.MIN_VALUE;
        maxValue = Integer.MIN_VALUE;
        size = Integer.MIN_VALUE;
        baselineOffset = Integer.MIN_VALUE;
        anchor.reset();
        fallbackAnchor.reset();
        spec.reset();
    }

    @Override
    public int getSize() {
        if (size == Integer.MIN_VALUE) {
            measureSize();
        }
        return size;
    }

    public enum AnchorType {Min, Mid, Baseline, Max}
}
