/*
 * GL helpers: turning an error code into GLU's message or into hex text, copying a matrix, and
 * resetting one to identity in place.
 */
package opengl.util;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.GLU;
import android.opengl.Matrix;

public final class GlUtilsKt {
    public static final String errorString(int i) {
        String gluErrorString = GLU.gluErrorString(i);
        Intrinsics.checkNotNullExpressionValue(gluErrorString, "gluErrorString(value)");
        return gluErrorString;
    }

    /**
     * Uses unsigned hex with no prefix, so -1 gives "ffffffff".
     */
    public static final String toHexString(int i) {
        String hexString = Integer.toHexString(i);
        Intrinsics.checkNotNullExpressionValue(hexString, "toHexString(value)");
        return hexString;
    }

    /**
     * clone returns a new array of the same length, so writes to the copy leave the caller's
     * matrix unchanged.
     */
    public static final float[] copyMatrix(float[] matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        return (float[]) matrix.clone();
    }

    public static final void setIdentity(float[] matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // Writes 16 floats starting at offset 0, so the array needs at least 16 elements.
        Matrix.setIdentityM(matrix, 0);
    }
}
