/*
 * Gathers EGL values into static finals, reads them from android.opengl.EGL14 once when the class
 * is first initialized, and gives most of them a getter. The three "no object" sentinels are
 * wrapped in EglContext, EglDisplay and EglSurface holders. Those holders compare by the wrapped
 * native object, so a handle can be checked against a sentinel with equals.
 */
package opengl.util;

import android.opengl.EGL14;

public final class EglConstants {
    public static final int alphaSize;
    public static final int blueSize;
    public static final int contextClientVersion;
    public static final int greenSize;
    public static final int height;
    /**
     * Shared sentinel instances. A new holder built around the same EGL14 sentinel is equal to
     * these, because the holders' equals delegates to the native object.
     */
    public static final EglContext noContext;
    public static final EglDisplay noDisplay;
    public static final EglSurface noSurface;
    public static final int none;
    public static final int openGlEs2Bit;
    public static final int pbufferBit;
    public static final int read;
    public static final int redSize;
    public static final int renderableType;
    public static final int renderableTypeAttribute;
    public static final int rendererFlag;
    public static final int success;
    public static final int surfaceType;
    public static final int trueValue;
    public static final int width;

    static {
        // The static block runs once, on first use of the class, so every caller of getNoContext,
        // getNoDisplay and getNoSurface gets the same instance.
        EglContext eglContext = new EglContext(EGL14.EGL_NO_CONTEXT);
        noContext = eglContext;
        EglDisplay eglDisplay = new EglDisplay(EGL14.EGL_NO_DISPLAY);
        noDisplay = eglDisplay;
        EglSurface eglSurface = new EglSurface(EGL14.EGL_NO_SURFACE);
        noSurface = eglSurface;
        success = EGL14.EGL_SUCCESS;
        none = EGL14.EGL_NONE;
        width = EGL14.EGL_WIDTH;
        height = EGL14.EGL_HEIGHT;
        read = EGL14.EGL_READ;
        pbufferBit = EGL14.EGL_PBUFFER_BIT;
        contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        openGlEs2Bit = EGL14.EGL_OPENGL_ES2_BIT;
        // Set from a plain literal rather than read from EGL14 like its neighbours.
        rendererFlag = 64;
        redSize = EGL14.EGL_RED_SIZE;
        greenSize = EGL14.EGL_GREEN_SIZE;
        blueSize = EGL14.EGL_BLUE_SIZE;
        alphaSize = EGL14.EGL_ALPHA_SIZE;
        surfaceType = EGL14.EGL_SURFACE_TYPE;
        // Also a plain literal. It is kept apart from renderableTypeAttribute, which is the
        // attribute key read from EGL14.
        renderableType = 4;
        trueValue = EGL14.EGL_TRUE;
        renderableTypeAttribute = EGL14.EGL_RENDERABLE_TYPE;
    }

    /**
     * The getters only return fields already assigned in the static block. The fields are public
     * as well, and read has no getter.
     */
    public static final int getAlphaSize() {
        return alphaSize;
    }

    public static final int getBlueSize() {
        return blueSize;
    }

    public static final int getContextClientVersion() {
        return contextClientVersion;
    }

    public static final int getGreenSize() {
        return greenSize;
    }

    public static final int getHeight() {
        return height;
    }

    public static final int getNone() {
        return none;
    }

    public static final EglContext getNoContext() {
        return noContext;
    }

    public static final EglDisplay getNoDisplay() {
        return noDisplay;
    }

    public static final EglSurface getNoSurface() {
        return noSurface;
    }

    public static final int getOpenGlEs2Bit() {
        return openGlEs2Bit;
    }

    public static final int getPbufferBit() {
        return pbufferBit;
    }

    public static final int getRedSize() {
        return redSize;
    }

    public static final int getRenderableType() {
        return renderableType;
    }

    public static final int getRenderableTypeAttribute() {
        return renderableTypeAttribute;
    }

    public static final int getRendererFlag() {
        return rendererFlag;
    }

    public static final int getSuccess() {
        return success;
    }

    public static final int getSurfaceType() {
        return surfaceType;
    }

    public static final int getTrueValue() {
        return trueValue;
    }

    public static final int getWidth() {
        return width;
    }
}
