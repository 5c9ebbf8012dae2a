package app.sticker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import layout.LayoutItem;
import layout.ResultProvider;

/**
 * Anchors an item's top edge to its parent's top edge. It is stateless, so one shared INSTANCE
 * serves every chip.
 */
public final class ParentTopEdge extends Lambda implements Function1 {
    public static final ParentTopEdge INSTANCE = new ParentTopEdge();

    public ParentTopEdge() {
        super(1);
    }

    public final int invoke(LayoutItem topTo) {
        Intrinsics.f(topTo, "$this$topTo");
        return topTo.getParent().top();
    }

    @Override // Function1
    public Object invoke(Object obj) {
        return ResultProvider.box(invoke((LayoutItem) obj));
    }
}
