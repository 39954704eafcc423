/*
 * Sample coordinates are mirrored first and transformed by texMatrix second, so the mirror acts on
 * the quad's own coordinates before the SurfaceTexture's crop and turn. The result is drawn into
 * an ordinary frame buffer, and later filters sample that instead of the external texture. Both
 * texMatrix and mirror are public and are read again each time passShaderValues runs, so changes
 * show on the next drawn frame.
 */
package com.talvetra.moment.recorder;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A pipeline's first stage: the camera's or decoder's external texture, through the SurfaceTexture's
 * transform (mirrored in x when {@link #mirror} is set), into this stage's frame buffer.
 */
public class OesTextureInput extends GLTextureOutputRenderer {
    /**
     * Column-major 4x4, as glUniformMatrix4fv reads it with transpose false; it stays identity
     * until someone writes into it.
     */
    public final float[] texMatrix = new float[16];
    /**
     * The texture name is bound as GL_TEXTURE_EXTERNAL_OES each draw; this class never creates or
     * deletes it.
     */
    final int oesTexture;
    public boolean mirror;
    int texMatrixHandle;
    int mirrorHandle;

    public OesTextureInput(int oesTexture) {
        this.oesTexture = oesTexture;
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    @Override
    public String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "uniform mat4 texMatrix;\n"
                + "uniform float mirror;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 coord = vec2(mix(" + ATTRIBUTE_TEXCOORD + ".x, 1.0 - " + ATTRIBUTE_TEXCOORD + ".x, mirror), " + ATTRIBUTE_TEXCOORD + ".y);\n"
                + "  " + VARYING_TEXCOORD + " = (texMatrix * vec4(coord, 0.0, 1.0)).xy;\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    @Override
    public String getFragmentShader() {
        // The extension line must stay before any other code for samplerExternalOES to compile.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // Looked up after the base links the program; either location is -1 if the linker dropped
        // that uniform.
        texMatrixHandle = GLES20.glGetUniformLocation(programHandle, "texMatrix");
        mirrorHandle = GLES20.glGetUniformLocation(programHandle, "mirror");
    }

    @Override
    public void passShaderValues() {
        // unit 0's external-texture binding, next to the 2D one the base sets
        super.passShaderValues();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
        // The boolean is passed as a float so the vertex shader can use it directly as the mix
        // weight.
        GLES20.glUniform1f(mirrorHandle, mirror ? 1f : 0f);
    }
}
