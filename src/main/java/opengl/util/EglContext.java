/*
 * Wraps an android.opengl.EGLContext in a value holder whose equality and hash follow the wrapped
 * object. Two holders around the same native context therefore compare equal. A null native
 * context is allowed and hashes to 0.
 */
package opengl.util;

import kotlin.jvm.internal.Intrinsics;

public final class EglContext {
    public final android.opengl.EGLContext nativeContext;

    public EglContext(android.opengl.EGLContext nativeContext) {
        this.nativeContext = nativeContext;
    }

    public final android.opengl.EGLContext getNativeContext() {
        return this.nativeContext;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EglContext)) {
            return false;
        }
        EglContext eglContext = (EglContext) other;
        // areEqual treats two nulls as equal and otherwise calls equals on this side's native
        // context.
        if (!Intrinsics.areEqual(this.nativeContext, eglContext.nativeContext)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        android.opengl.EGLContext context = this.nativeContext;
        if (context == null) {
            return 0;
        }
        return context.hashCode();
    }

    @Override
    public String toString() {
        return "EglContext(native=" + this.nativeContext + ')';
    }
}
