/*
 * Generic thread-safe holder that creates its value from an argument on the first getOrCreate call
 * and returns that value afterwards. Companion objects extend it to act as per-process singletons.
 */
package app.editor.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Creates the value once on first access, then drops the creator.
public class LazyHolder<T, A> {
    /**
     * Volatile, so the unsynchronized fast-path read sees a fully published value.
     */
    public volatile T cachedValue;
    public Function1<? super A, ? extends T> creator;

    public LazyHolder(final Function1<? super A, ? extends T> creator) {
        Intrinsics.checkNotNullParameter(creator, "creator");
        this.creator = creator;
    }

    public final T getOrCreate(A arg) {
        final T value = cachedValue;
        if (value != null) {
            return value;
        }
        // Double-checked locking: the re-check inside the lock stops two racing threads from both
        // invoking the creator.
        synchronized (this) {
            T v = cachedValue;
            if (v == null) {
                final Function1<? super A, ? extends T> creator = this.creator;
                Intrinsics.checkNotNull(creator);
                v = creator.invoke(arg);
                cachedValue = v;
                // Only the first call's argument is ever used. If the creator returns null,
                // nothing is cached and the creator is still cleared, so the next call fails the
                // null check above.
                this.creator = null;
            }
            return v;
        }
    }
}
