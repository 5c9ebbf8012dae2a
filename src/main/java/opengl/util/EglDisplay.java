/*
 * Value holder for an android.opengl.EGLDisplay. Its equals and hashCode follow the wrapped
 * display, so a holder can be matched against EglConstants.noDisplay. A null display is accepted
 * and hashes to 0.
 */
package opengl.util;

import kotlin.jvm.internal.Intrinsics;

public final class EglDisplay {
    public final android.opengl.EGLDisplay nativeDisplay;

    public EglDisplay(android.opengl.EGLDisplay nativeDisplay) {
        this.nativeDisplay = nativeDisplay;
    }

    public final android.opengl.EGLDisplay getNativeDisplay() {
        return this.nativeDisplay;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EglDisplay)) {
            return false;
        }
        EglDisplay eglDisplay = (EglDisplay) other;
        // Two holders that both wrap null are equal here, which stays consistent with hashCode
        // returning 0 for null.
        if (!Intrinsics.areEqual(this.nativeDisplay, eglDisplay.nativeDisplay)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        android.opengl.EGLDisplay display = this.nativeDisplay;
        if (display == null) {
            return 0;
        }
        return display.hashCode();
    }

    @Override
    public String toString() {
        return "EglDisplay(native=" + this.nativeDisplay + ')';
    }
}
