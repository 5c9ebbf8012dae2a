/*
 * Shared three-argument callback that TagListFragment installs as the tab layout's item style
 * hook: it sets a chip's title colour from the selected flag and ignores the position argument.
 */
package app.sticker.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectionStateUpdater extends Lambda implements Function3 {
    public static final SelectionStateUpdater INSTANCE = new SelectionStateUpdater();

    public SelectionStateUpdater() {
        super(3);
    }

    public final void invoke(View itemView, int position, boolean selected) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Views that are not TagChipView are left untouched, so any other child of the tab layout
        // is skipped without error.
        if (itemView instanceof TagListFragment.TagChipView) {
            ((TagListFragment.TagChipView) itemView).setSelectedState(selected);
        }
    }

    @Override // Function3
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Unboxes the position and the flag from the generic call, and always returns Unit.
        invoke((View) obj, ((Number) obj2).intValue(), ((Boolean) obj3).booleanValue());
        return Unit.INSTANCE;
    }
}
