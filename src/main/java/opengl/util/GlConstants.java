/*
 * Holds OpenGL ES enum values as static finals. Most are assigned from numeric literals in the
 * static block, and some have getters. Nothing here calls into GL, so the values can be read
 * before any GL context exists.
 */
package opengl.util;

/**
 * GL values as plain int literals.
 */
public final class GlConstants {
    public static final int bufferParam;
    public static final int clampToEdge;
    public static final int colorAttachment0;
    public static final int compileStatus;
    public static final int framebuffer;
    public static final int framebufferComplete;
    public static final int fragmentShader;
    /**
     * glFalse and glTrue are compile-time constants initialized in place. Every other field is a
     * blank final set in the static block.
     */
    public static final int glFalse = 0;
    public static final int glFloat;
    public static final int glTrue = 1;
    public static final int linkStatus;
    /**
     * linear and nearest are floats, so a caller can pass them where a float parameter is expected
     * without casting.
     */
    public static final float linear;
    public static final float nearest;
    public static final int rgba;
    public static final int texture0;
    public static final int texture2d;
    public static final int textureMagFilter;
    public static final int textureMinFilter;
    public static final int textureWrapS;
    public static final int textureWrapT;
    public static final int triangleFan;
    public static final int triangleStrip;
    public static final int triangles;
    public static final int unsignedByte;
    public static final int vertexShader;
    public static final int viewport;

    static {
        // Java requires each blank final static to be assigned exactly once in the static
        // initializer. Adding a field without assigning it here fails to compile.
        bufferParam = 37074;
        viewport = 2978;
        unsignedByte = 5121;
        glFloat = 5126;
        rgba = 6408;
        triangles = 4;
        triangleFan = 6;
        triangleStrip = 5;
        texture0 = 33984;
        texture2d = 3553;
        textureMinFilter = 10241;
        textureMagFilter = 10240;
        textureWrapS = 10242;
        textureWrapT = 10243;
        clampToEdge = 33071;
        // The int literal is cast to float. The value stays exact because it is far below 2^24,
        // the point past which float can no longer represent every integer.
        nearest = (float) 9728;
        linear = (float) 9729;
        framebuffer = 36160;
        framebufferComplete = 36053;
        colorAttachment0 = 36064;
        compileStatus = 35713;
        linkStatus = 35714;
        vertexShader = 35633;
        fragmentShader = 35632;
    }

    /**
     * Only some fields have getters. The others, such as framebuffer, triangles or viewport, are
     * read directly as public fields.
     */
    public static final int getClampToEdge() {
        return clampToEdge;
    }

    public static final int getCompileStatus() {
        return compileStatus;
    }

    public static final int getGlFalse() {
        return glFalse;
    }

    public static final int getGlFloat() {
        return glFloat;
    }

    public static final int getGlTrue() {
        return glTrue;
    }

    public static final int getFragmentShader() {
        return fragmentShader;
    }

    public static final float getLinear() {
        return linear;
    }

    public static final int getLinkStatus() {
        return linkStatus;
    }

    public static final float getNearest() {
        return nearest;
    }

    public static final int getTexture0() {
        return texture0;
    }

    public static final int getTexture2d() {
        return texture2d;
    }

    public static final int getTextureMagFilter() {
        return textureMagFilter;
    }

    public static final int getTextureMinFilter() {
        return textureMinFilter;
    }

    public static final int getTextureWrapS() {
        return textureWrapS;
    }

    public static final int getTextureWrapT() {
        return textureWrapT;
    }

    public static final int getTriangleStrip() {
        return triangleStrip;
    }

    public static final int getVertexShader() {
        return vertexShader;
    }
}
