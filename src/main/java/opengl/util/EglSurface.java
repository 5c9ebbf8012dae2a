/*
 * Holds an android.opengl.EGLSurface and gives it value semantics: equality, hash and toString all
 * come from the wrapped surface. Two wrappers of one native surface are interchangeable as map
 * keys. A null surface hashes to 0.
 */
package opengl.util;

import kotlin.jvm.internal.Intrinsics;

public final class EglSurface {
    public final android.opengl.EGLSurface nativeSurface;

    public EglSurface(android.opengl.EGLSurface nativeSurface) {
        this.nativeSurface = nativeSurface;
    }

    public final android.opengl.EGLSurface getNativeSurface() {
        return this.nativeSurface;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EglSurface)) {
            return false;
        }
        EglSurface eglSurface = (EglSurface) other;
        // Null-tolerant comparison, so two wrappers whose surfaces are both null are equal.
        if (!Intrinsics.areEqual(this.nativeSurface, eglSurface.nativeSurface)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        android.opengl.EGLSurface surface = this.nativeSurface;
        if (surface == null) {
            return 0;
        }
        return surface.hashCode();
    }

    @Override
    public String toString() {
        return "EglSurface(native=" + this.nativeSurface + ')';
    }
}
