/*
 * Applies a colour lookup table stored as a 2D image. The setters and the resource constructor
 * store the table's source and mark it as changed. On the GL thread, passShaderValues loads the
 * table into unit 1 through loadLookupTexture and binds it. It then passes the intensity and a
 * has-table flag, which the shader multiplies together to get the mix weight. destroy deletes the
 * texture and re-arms the changed flag, so the next draw uploads the same source again.
 */
package project.android.imageprocessing.filter.colour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.LookUpIntensityInterface;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Colour lookup through a 512x512 table of 64 levels (8x8 tiles of 64x64), mixed with the input
 * by intensity. The table is given as a bitmap, a file path or a resource and is uploaded on the
 * GL thread; until there is one the input passes through unchanged.
 */
public class LookupFilter extends BasicFilter implements LookUpIntensityInterface {
    public static final String UNIFORM_INTENSITY = "intensity";
    public static final String UNIFORM_HAS_LUT = "hasLookup";

    public Bitmap lookupBitmap;
    public String lookupPath;
    public boolean lookupChanged;
    public int lookupTexture;
    public int lookupTextureHandle;
    public int intensityHandle;
    public int hasLookupHandle;
    /**
     * Mix weight for the looked-up colour: 1 replaces the input's rgb, 0 leaves the input
     * unchanged, and values in between blend linearly.
     */
    public float intensity = 1f;

    public LookupFilter() {
    }

    public LookupFilter(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the decoder does not rescale the table for screen density. The table
        // keeps its pixel size, so the shader's 512-based tile arithmetic still holds.
        options.inScaled = false;
        setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), resId, options));
    }

    public LookupFilter(Context context, String lutPath) {
        setLookUpPath(lutPath);
    }

    public synchronized void setLookupBitmap(Bitmap bitmap) {
        lookupBitmap = bitmap;
        // A bitmap and a path are mutually exclusive: setting one clears the other, so
        // loadLookupTexture only sees the latest source.
        lookupPath = null;
        lookupChanged = true;
        markAsDirty();
    }

    public synchronized void setLookUpPath(String path) {
        lookupPath = path;
        lookupBitmap = null;
        lookupChanged = true;
        markAsDirty();
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        markAsDirty();
    }

    @Override
    public String getFragmentShader() {
        // Blue selects a tile: blue times 63 gives a level, whose tile row is the level divided by
        // 8 and whose column is the remainder. For blue 0.5 the level is 31.5, so tiles at column
        // 7, row 3 and column 0, row 4 are read and mixed half and half. Red and green pick the
        // texel inside the 64x64 tile, offset by half a texel and scaled by 0.125 minus one texel,
        // so sampling never bleeds into a neighbouring tile.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTUREBASE + 1 + ";\n"
                + "uniform float " + UNIFORM_INTENSITY + ";\n"
                + "uniform float " + UNIFORM_HAS_LUT + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  float blue = color.b * 63.0;\n"
                + "  vec2 quad1;\n"
                + "  quad1.y = floor(floor(blue) / 8.0);\n"
                + "  quad1.x = floor(blue) - quad1.y * 8.0;\n"
                + "  vec2 quad2;\n"
                + "  quad2.y = floor(ceil(blue) / 8.0);\n"
                + "  quad2.x = ceil(blue) - quad2.y * 8.0;\n"
                + "  vec2 pos1 = quad1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
                + "  vec2 pos2 = quad2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
                + "  vec4 looked = mix(texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", pos1), texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", pos2), fract(blue));\n"
                + "  gl_FragColor = mix(color, vec4(looked.rgb, color.a), " + UNIFORM_INTENSITY + " * " + UNIFORM_HAS_LUT + ");\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        lookupTextureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + 1);
        intensityHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY);
        hasLookupHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_HAS_LUT);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        if (lookupChanged) {
            loadLookupTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupTextureHandle, 1);
        GLES20.glUniform1f(intensityHandle, intensity);
        // A has-lookup value of 0 zeroes the shader's mix weight whatever the intensity, so a
        // missing table leaves the input unchanged.
        GLES20.glUniform1f(hasLookupHandle, lookupTexture != 0 ? 1f : 0f);
    }

    private synchronized void loadLookupTexture() {
        // The flag is cleared before the decode, so a failed load is not repeated every frame;
        // only a new setter call retries it.
        lookupChanged = false;
        Bitmap bitmap = lookupBitmap;
        boolean decoded = false;
        if (bitmap == null && lookupPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            bitmap = BitmapFactory.decodeFile(lookupPath, options);
            decoded = true;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            deleteLookupTexture();
            return;
        }
        // An existing texture is refilled in place; a new one is created only when none exists.
        if (lookupTexture != 0) {
            ImageHelper.updateBitmap(bitmap, lookupTexture);
        } else {
            lookupTexture = ImageHelper.bitmapToTexture(bitmap);
        }
        // Only a bitmap decoded from the path is recycled. A bitmap given through setLookupBitmap
        // is kept, so it can be uploaded again after destroy.
        if (decoded) {
            bitmap.recycle();
        }
    }

    private void deleteLookupTexture() {
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        deleteLookupTexture();
        // The source fields survive destroy, so the next draw after re-creation rebuilds the
        // texture from the same bitmap or path.
        lookupChanged = true;
    }
}
