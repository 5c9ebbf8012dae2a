package opengl.util;

import oe.UInt;

/**
 * GL values, mostly passed through UInt.a. viewport and clampToEdge are plain literals.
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
     * glFalse and glTrue are compile-time constants, so callers inline them. The other fields are
     * assigned only when the class loads.
     */
    public static final int glFalse = 0;
    public static final int glFloat;
    public static final int glTrue = 1;
    public static final int linkStatus;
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
        bufferParam = UInt.a(37074);
        viewport = 2978;
        unsignedByte = UInt.a(5121);
        glFloat = UInt.a(5126);
        rgba = UInt.a(6408);
        triangles = UInt.a(4);
        triangleFan = UInt.a(6);
        triangleStrip = UInt.a(5);
        texture0 = UInt.a(33984);
        texture2d = UInt.a(36197);
        textureMinFilter = UInt.a(10241);
        textureMagFilter = UInt.a(10240);
        textureWrapS = UInt.a(10242);
        textureWrapT = UInt.a(10243);
        clampToEdge = 33071;
        // Stored as float. Both 9728 and 9729 are well below 2^24, so the conversion is exact.
        nearest = (float) 9728;
        linear = (float) 9729;
        framebuffer = UInt.a(36160);
        framebufferComplete = UInt.a(36053);
        colorAttachment0 = UInt.a(36064);
        compileStatus = UInt.a(35713);
        linkStatus = UInt.a(35714);
        vertexShader = UInt.a(35633);
        fragmentShader = UInt.a(35632);
    }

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
