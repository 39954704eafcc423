/*
 * Blurs a frame with a kernel read from a loaded image, rotating and stretching the kernel's
 * sample positions according to each fragment's place relative to the image centre. It has two
 * inputs plus a third texture. newTextureReady decodes the image at bokehPath into bokehTexture
 * once setBokehPath has flagged a change, and passShaderValues binds that texture to unit 2 along
 * with the radius and fixed constants. destroy frees the texture. setBlurSize and getBlurSize
 * convert between a unit blur size and the radius by a factor of 5.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.util.FileUtil;
import com.core.glcore.util.ImageUtils;
import com.core.glcore.util.TextureHelper;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 漩涡散景模糊滤镜
 *
 */
public class SwirlyBokehBlurFilter extends MultiInputFilter {

    public final String UNIFORM_RADIUS = "radius";
    public final String UNIFORM_POWER = "power";
    public final String UNIFORM_INTENSITY = "intensity";
    public final String UNIFORM_STEPWIDTH = "stepWidth";
    public final String UNIFORM_WIDTH = "width";
    public final String UNIFORM_HEIGHT = "height";

    /**
     * Uniform locations, filled by initShaderHandles and read on every passShaderValues.
     */
    public int bokehTextureHandle;
    public int radiusHandle;
    public int powerHandle;
    public int intensityHandle;
    public int stepWidthHandle;
    public int widthHandle;
    public int heightHandle;

    public float radius = 5.0f;
    public String bokehPath = "";//光斑图路径
    /**
     * Zero means no texture exists yet, so newTextureReady creates one; otherwise it reloads
     * pixels into this id.
     */
    public int bokehTexture;//光斑图纹理id

    /**
     * Cleared only once the file exists and has been loaded, so a missing path is retried on every
     * frame.
     */
    public boolean isBokehTextureChanged = false; // 是否切换了光斑图

    public SwirlyBokehBlurFilter() {
        // Declares two inputs; the shader's third sampler is fed from bokehTexture, not from an
        // input.
        super(2);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting to zero makes a later reload create a fresh texture instead of writing into a
        // deleted id.
        if (bokehTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{bokehTexture}, 0);
            bokehTexture = 0;
        }
    }

    public float getBlurSize() {
        // Inverse of setBlurSize: the default radius 5 reads back as 1.0.
        return radius / 5.0f;
    }

    @Override
    public String getFragmentShader() {
        StringBuilder fragmentShader = new StringBuilder();

        fragmentShader.append("precision highp float;\n")
                .append("uniform sampler2D inputImageTexture0;\n")
                .append("uniform sampler2D inputImageTexture1;\n")
                .append("uniform sampler2D inputImageTexture2;\n")
                .append("varying vec2 textureCoordinate;\n")
                .append("uniform float ").append(UNIFORM_RADIUS).append(";\n") // 模糊半径
                .append("uniform float ").append(UNIFORM_POWER).append(";\n")
                .append("uniform float ").append(UNIFORM_INTENSITY).append(";\n")
                .append("uniform vec2 ").append(UNIFORM_STEPWIDTH).append(";\n")
                .append("uniform float ").append(UNIFORM_WIDTH).append(";\n")
                .append("uniform float ").append(UNIFORM_HEIGHT).append(";\n\n");

        // The kernel is rotated by getRadians plus a quarter turn and stretched on x by 1/(1 -
        // min(1.5*ds, 0.9)), where ds is the distance from the centre: ds = 0.4 gives 2.5, and any
        // ds of 0.6 or more is capped at 10. The tap count follows the alpha of input 1, so radius
        // 5 with alpha 1 gives 11x11 taps spaced 2 texels apart. Each tap is weighted by the bokeh
        // texture's red channel and by the tap's alpha. A total weight below 1/radius2 (0.2 for 5)
        // falls back to input 0; otherwise the weighted mean is raised to the power 1/3.
        fragmentShader.append(getRadians())
                .append("\n")
                .append(transformedCoordinate())
                .append("\n")
                .append("void main() {\n")
                .append("    float total_weights = 0.0;\n")
                .append("    vec3 total_color = vec3(0.0);\n")
                .append("    int i, j;\n")
                .append("    float weight;\n")
                .append("    vec4 color;\n")
                .append("    float x;\n")
                .append("    vec2 textelOffset = vec2(1.0 / width, 1.0 / height);\n")
                .append("    float ds = distance(").append("textureCoordinate").append(", vec2(0.5));\n")
                .append("    float radians = getRadians(").append("textureCoordinate").append(", ds) + 3.14159265358979 / 2.0;\n")
                .append("    float scaleRatio = min(ds * intensity, 0.9);\n")
                // 水平方向缩放参数矩阵
                .append("    mat4 scale = mat4(vec4(1.0 / (1.0 - scaleRatio), 0.0, 0.0, 0.0),\n")
                .append("                      vec4(0.0, 1.0, 0.0, 0.0),\n")
                .append("                      vec4(0.0, 0.0, 1.0, 0.0),\n")
                .append("                      vec4(0.0, 0.0, 0.0, 1.0));\n")
                // 旋转矩阵
                .append("    mat4 rotation = mat4(vec4(cos(radians), -sin(radians), 0.0, 0.0),\n")
                .append("                         vec4(sin(radians), cos(radians), 0.0, 0.0),\n")
                .append("                         vec4(0.0, 0.0, 1.0, 0.0),\n")
                .append("                         vec4(0.0, 0.0, 0.0, 1.0));")
                .append("    mat4 transform = scale * rotation;\n")
                .append("    float maskValue = texture2D(").append("inputImageTexture").append(1)
                .append(", ").append("textureCoordinate").append(").a;\n")   // 取mask蒙版的alpha值
                .append("    int radius2 = int(").append(UNIFORM_RADIUS).append(" * maskValue);\n")
                .append("    for (i = -radius2; i <= radius2; i++) {\n")
                .append("        x = 0.5 + (float(i) / float(radius2));\n")
                .append("        for (j = -radius2; j <= radius2; j++) {\n")
                .append("            weight = texture2D(").append("inputImageTexture").append(2)
                .append(", transformedCoordinate(vec2(x, 0.5 + float(j) / float(radius2)), transform)).x;\n")
                .append("            color = texture2D(").append("inputImageTexture").append(1)
                .append(", ").append("textureCoordinate").append(" + vec2(float(i) * ").append(UNIFORM_STEPWIDTH)
                .append(".x, float(j) * ").append(UNIFORM_STEPWIDTH).append(".y) * textelOffset);\n")
                .append("            total_weights += (weight * color.a);\n")
                .append("            total_color += (color.rgb * color.a * weight);\n")
                .append("        }\n")
                .append("    }\n")
                .append("    if (total_weights < (1.0 / float(radius2))) {\n")
                .append("        gl_FragColor = vec4(texture2D(").append("inputImageTexture0").append(", ").append("textureCoordinate").append(").rgb, 1.0);\n")
                .append("    } else {\n")
                .append("        gl_FragColor = vec4(pow(total_color / total_weights, vec3(").append(UNIFORM_POWER).append(")), 1.0);\n")
                .append("    }\n")
                .append("}\n");

        return fragmentShader.toString();
    }

    /**
     * Emits GLSL that returns asin(relative.x / ds) plus a quadrant offset of 0, π or 2π,
     * returning 0 at the centre before any division. For the point (0.75, 0.5) the relative y is
     * 0, so the last branch gives asin(1) = π/2, which main turns into π.
     */
    private String getRadians() {
        return "float getRadians(vec2 point, float ds) {\n"
                + "    if (ds == 0.0) {\n"
                + "        return 0.0;\n"
                + "    }\n"
                + "    vec2 relative = point - vec2(0.5);\n"
                + "    if (relative.x > 0.0 && relative.y > 0.0) {\n"
                + "        return asin(relative.x / -ds) + 3.14159265358979;\n"
                + "    } else if(relative.x < 0.0 && relative.y < 0.0) {\n"
                + "        return asin(relative.x / ds) + 2.0 * 3.14159265358979;\n"
                + "    } else if(relative.x < 0.0 && relative.y > 0.0) {\n"
                + "        return asin(relative.x / -ds) + 3.14159265358979;\n"
                + "    } else {\n"
                + "        return asin(relative.x / ds);\n"
                + "    }\n"
                + "}\n";
    }

    /**
     * Emits GLSL that applies the matrix about the centre by shifting by -0.5, multiplying and
     * shifting back. The matrices have no translation, so (0.5, 0.5) always maps to itself.
     */
    private String transformedCoordinate() {
        return "vec2 transformedCoordinate(vec2 originCoordinate, mat4 transformMatrix) {\n"
                + "    vec2 centered = originCoordinate - vec2(0.5);\n"
                + "    vec4 trans = transformMatrix * vec4(centered.xy, 0.0, 1.0);\n"
                + "    vec2 result = trans.xy + vec2(0.5);\n"
                + "    return result;\n"
                + "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        bokehTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        radiusHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS);
        powerHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POWER);
        intensityHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY);
        stepWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_STEPWIDTH);
        widthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_WIDTH);
        heightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_HEIGHT);
    }

    @Override
    public synchronized void newTextureReady(final int textureId, final GLTextureOutputRenderer source, final boolean newData) {
        if (isBokehTextureChanged && FileUtil.exist(bokehPath)) {
            MMFrameInfo frameInfo = new MMFrameInfo();
            ImageUtils.decodeMMCVImage(frameInfo, bokehPath);
            if (bokehTexture != 0) {
                TextureHelper.loadDataToTexture(bokehTexture, frameInfo);
            } else {
                bokehTexture = TextureHelper.bitmapToTexture(frameInfo);
            }
            isBokehTextureChanged = false;
        }

        super.newTextureReady(textureId, source, newData);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // Unit 2 matches the value 2 given to the bokeh sampler. The power 1/3, intensity 1.5 and
        // 2-texel step are fixed.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bokehTexture);
        GLES20.glUniform1i(bokehTextureHandle, 2);
        GLES20.glUniform1f(radiusHandle, radius);
        GLES20.glUniform1f(powerHandle, 1.0f / 3.0f);
        GLES20.glUniform1f(intensityHandle, 1.5f);
        GLES20.glUniform2f(stepWidthHandle, 2.0f, 2.0f);
        GLES20.glUniform1f(widthHandle, getWidth());
        GLES20.glUniform1f(heightHandle, getHeight());
    }

    public void setBlurSize(float blurSize) {
        // blurSize 1 gives radius 5; the shader then scales it by mask alpha and truncates it to
        // an int.
        this.radius = blurSize * 5.0f;
    }

    public void setBokehPath(String path) {
        // Only records the path and sets the flag; the file is read on the next newTextureReady.
        this.bokehPath = path;
        this.isBokehTextureChanged = true;
    }
}
