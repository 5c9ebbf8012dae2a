/*
 * Supplies one shared one-argument function that, given a Contour layout container, returns its
 * parent's left edge as an X coordinate; TagChipView passes it to leftTo to pin its title.
 */
package app.sticker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.squareup.contour.LayoutContainer;
import com.squareup.contour.XInt;

public final class ParentLeftEdge extends Lambda implements Function1 {
    public static final ParentLeftEdge INSTANCE = new ParentLeftEdge();

    public ParentLeftEdge() {
        super(1);
    }

    public final int invoke(LayoutContainer leftTo) {
        Intrinsics.checkNotNullParameter(leftTo, "$this$leftTo");
        return leftTo.getParent().left();
    }

    @Override // Function1
    public Object invoke(Object obj) {
        // Generic entry point: casts the argument to LayoutContainer and wraps the int result with
        // XInt.box so it can be returned as an Object.
        return XInt.box(invoke((LayoutContainer) obj));
    }
}
