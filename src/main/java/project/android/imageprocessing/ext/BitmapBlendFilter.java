/*
 * Blends an overlay bitmap onto each frame, using the overlay's alpha. The synchronized setters
 * only store the new source and mark it as changed, and they mark the filter dirty. On the GL
 * thread, passShaderValues selects unit 1, uploads any pending source through loadBlendTexture,
 * binds the texture there and turns the blend on only while a texture exists. destroy deletes the
 * texture and sets the changed flag again, so the next draw after re-creation uploads the same
 * source.
 */
package project.android.imageprocessing.ext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Draws a bitmap (sticker, watermark, mask image) over the input with its alpha. The bitmap is
 * given directly or as a file path and uploaded on the GL thread at the next draw; until one is
 * set the input passes through unchanged.
 */
public class BitmapBlendFilter extends BasicFilter {
    /**
     * Uniform that passShaderValues sets to 1 or 0. At 0 the overlay's alpha is multiplied to
     * zero, so the shader outputs the input unchanged.
     */
    public static final String UNIFORM_BLEND_ENABLED = "blendEnabled";

    public Bitmap blendBitmap;
    public String blendImagePath;
    public boolean blendChanged;
    public int blendTexture;
    public int blendTextureHandle;
    public int blendEnabledHandle;

    public synchronized void setBlendBitmap(Bitmap bitmap) {
        blendBitmap = bitmap;
        // A bitmap and a path never coexist: setting one clears the other, so loadBlendTexture
        // only ever sees one source.
        blendImagePath = null;
        blendChanged = true;
        markAsDirty();
    }

    public synchronized void setBlendImagePath(String path) {
        blendImagePath = path;
        blendBitmap = null;
        blendChanged = true;
        markAsDirty();
    }

    @Override
    public String getFragmentShader() {
        // The input keeps its own alpha, and the overlay's colour is mixed in by the overlay's
        // alpha. For example, an overlay texel with alpha 0.25 gives 75% input colour and 25%
        // overlay colour.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "uniform float " + UNIFORM_BLEND_ENABLED + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 blend = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  float a = blend.a * " + UNIFORM_BLEND_ENABLED + ";\n"
                + "  gl_FragColor = vec4(mix(color.rgb, blend.rgb, a), color.a);\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        blendTextureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + 1);
        blendEnabledHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLEND_ENABLED);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // Unit 1 is made active first, so the bind below attaches the overlay to unit 1. That is
        // the unit the second sampler is then pointed at, leaving the input's texture alone.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        if (blendChanged) {
            loadBlendTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture);
        GLES20.glUniform1i(blendTextureHandle, 1);
        GLES20.glUniform1f(blendEnabledHandle, blendTexture != 0 ? 1f : 0f);
    }

    private synchronized void loadBlendTexture() {
        // The flag is cleared even when loading fails below. A file that does not decode is
        // therefore not retried every frame; only a new setter call retries it.
        blendChanged = false;
        Bitmap bitmap = blendBitmap;
        boolean decoded = false;
        if (bitmap == null && blendImagePath != null) {
            bitmap = BitmapFactory.decodeFile(blendImagePath);
            decoded = true;
        }
        // Without a usable bitmap the texture is removed. This covers no source, a file that fails
        // to decode, or a recycled bitmap. With the texture gone, the enabled uniform becomes 0
        // and the input passes through.
        if (bitmap == null || bitmap.isRecycled()) {
            deleteBlendTexture();
            return;
        }
        // An existing texture is refilled in place instead of a new one being allocated.
        if (blendTexture != 0) {
            ImageHelper.updateBitmap(bitmap, blendTexture);
        } else {
            blendTexture = ImageHelper.bitmapToTexture(bitmap);
        }
        // Only a bitmap decoded here is recycled. A bitmap passed to setBlendBitmap stays with its
        // caller and is reused when the texture has to be rebuilt after destroy.
        if (decoded) {
            bitmap.recycle();
        }
    }

    private void deleteBlendTexture() {
        if (blendTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{blendTexture}, 0);
            blendTexture = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        deleteBlendTexture();
        // The next use uploads the bitmap again into the new context.
        blendChanged = true;
    }
}
