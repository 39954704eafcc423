/*
 * Adjusts sharpness, contrast and saturation of one input in a single fragment shader, in that
 * order. The setters store values and mark the filter dirty. passShaderValues sends them along
 * with the one-texel size of the output. When disabled, newTextureReady skips drawing and forwards
 * the source's texture straight to this filter's targets, balancing the source's render-buffer
 * locks.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * Contrast, saturation and sharpening in one pass. Neutral values are contrast 1, saturation 1
 * and sharpening 0; a disabled filter hands its input on without drawing.
 */
public class ImageAdjustFilter extends BasicFilter {
    public static final String UNIFORM_CONTRAST = "contrast";
    public static final String UNIFORM_SATURATION = "saturation";
    public static final String UNIFORM_SHARPNESS = "sharpness";
    public static final String UNIFORM_TEXEL = "texelSize";

    public float contrast = 1f;
    public float saturation = 1f;
    public float sharpening = 0f;
    /**
     * volatile, so a change from any thread is seen by the next newTextureReady without locking.
     */
    public volatile boolean enable = true;

    public int contrastHandle;
    public int saturationHandle;
    public int sharpnessHandle;
    public int texelHandle;

    public void setContrast(float contrast) {
        this.contrast = contrast;
        markAsDirty();
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        markAsDirty();
    }

    public void setSharpening(float sharpening) {
        this.sharpening = sharpening;
        markAsDirty();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        markAsDirty();
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (enable) {
            super.newTextureReady(texture, source, newData);
            return;
        }
        // Pass-through: the source's texture goes on as it is.
        setWidth(source.getWidth());
        // Size is copied from the source so anything asking this filter for its size gets that of
        // the forwarded image.
        setHeight(source.getHeight());
        // Locks change only when the texture is the source's own output; any other texture id is
        // forwarded without touching locks.
        boolean ownsLock = texture == source.getTextOutID();
        synchronized (listLock) {
            if (ownsLock) {
                // Each target gives back a lock on the source; the one taken for this filter is
                // given back after.
                source.lockRenderBufferCountTimes(targets.size());
            }
            // A copy is iterated so a target changing the list from inside its callback does not
            // break the loop; null entries are skipped.
            for (GLTextureInputRenderer target : new java.util.ArrayList<>(targets)) {
                if (target != null) {
                    // Targets receive the original source, not this filter, as the sender.
                    target.newTextureReady(texture, source, newData);
                }
            }
        }
        if (ownsLock) {
            source.unlockRenderBuffer();
        }
    }

    @Override
    public String getFragmentShader() {
        // Sharpening takes colour × (1 + 4s) minus s × the four neighbours; in a flat area with s
        // = 0.5 that is 3c − 2c = c, so only edges change. Contrast stretches around 0.5: 0.8 with
        // contrast 1.5 becomes 0.95. Saturation mixes from a weighted luminance grey: 0 gives
        // grey, 1 keeps the colour. The result is clamped to 0..1 and the input alpha kept.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform float " + UNIFORM_CONTRAST + ";\n"
                + "uniform float " + UNIFORM_SATURATION + ";\n"
                + "uniform float " + UNIFORM_SHARPNESS + ";\n"
                + "uniform vec2 " + UNIFORM_TEXEL + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", uv);\n"
                + "  vec3 around = texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(" + UNIFORM_TEXEL + ".x, 0.0)).rgb\n"
                + "      + texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(" + UNIFORM_TEXEL + ".x, 0.0)).rgb\n"
                + "      + texture2D(" + UNIFORM_TEXTURE0 + ", uv + vec2(0.0, " + UNIFORM_TEXEL + ".y)).rgb\n"
                + "      + texture2D(" + UNIFORM_TEXTURE0 + ", uv - vec2(0.0, " + UNIFORM_TEXEL + ".y)).rgb;\n"
                + "  vec3 rgb = color.rgb * (1.0 + 4.0 * " + UNIFORM_SHARPNESS + ") - around * " + UNIFORM_SHARPNESS + ";\n"
                + "  rgb = (rgb - 0.5) * " + UNIFORM_CONTRAST + " + 0.5;\n"
                + "  float luminance = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n"
                + "  rgb = mix(vec3(luminance), rgb, " + UNIFORM_SATURATION + ");\n"
                + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        contrastHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_CONTRAST);
        saturationHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SATURATION);
        sharpnessHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SHARPNESS);
        texelHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXEL);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(contrastHandle, contrast);
        GLES20.glUniform1f(saturationHandle, saturation);
        GLES20.glUniform1f(sharpnessHandle, sharpening);
        // One texel in texture units for the neighbour taps; a zero size sends 0, so the
        // neighbours equal the centre and sharpening cancels out.
        GLES20.glUniform2f(texelHandle, getWidth() > 0 ? 1f / getWidth() : 0f, getHeight() > 0 ? 1f / getHeight() : 0f);
    }
}
