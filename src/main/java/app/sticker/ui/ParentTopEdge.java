/*
 * Supplies one shared one-argument function that, given a Contour layout container, returns its
 * parent's top edge as a Y coordinate; TagChipView passes it to topTo to pin its title.
 */
package app.sticker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.squareup.contour.LayoutContainer;
import com.squareup.contour.YInt;

public final class ParentTopEdge extends Lambda implements Function1 {
    public static final ParentTopEdge INSTANCE = new ParentTopEdge();

    public ParentTopEdge() {
        super(1);
    }

    public final int invoke(LayoutContainer topTo) {
        Intrinsics.checkNotNullParameter(topTo, "$this$topTo");
        return topTo.getParent().top();
    }

    @Override // Function1
    public Object invoke(Object obj) {
        // Generic entry point: casts the argument to LayoutContainer and wraps the int result with
        // YInt.box so it can be returned as an Object.
        return YInt.box(invoke((LayoutContainer) obj));
    }
}
