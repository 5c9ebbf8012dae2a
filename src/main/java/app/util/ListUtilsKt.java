/*
 * Swaps two list elements in place by index; equal indices leave the list unchanged, and
 * out-of-range indices fail in the list's own get or set.
 */
package app.util;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ListUtilsKt {
    public static final <T> void swap(@NotNull List<T> $this$swap, int first, int second) {
        Intrinsics.checkNotNullParameter($this$swap, "<this>");
        T element = $this$swap.get(first);
        $this$swap.set(first, $this$swap.get(second));
        $this$swap.set(second, element);
    }
}
