/*
 * Renders a head-enlarging warp. The fragment shader samples the input image at coordinates pulled
 * toward a face-derived center, so the area around that center looks magnified. It blends the
 * result over the unwarped image through a mask read from a second texture. Face landmarks arrive
 * through setMMCVInfo, and newTextureReady refreshes the ratio between landmark space and this
 * filter's size. passShaderValues then rebuilds the center, radius, scale and size arrays from the
 * landmarks and uploads them as uniforms, with the mask texture id, assigned from outside through
 * alphaTexture, bound to texture unit 1.
 */
package com.talvetra.doki.filter.effect.head;

import android.opengl.GLES20;

import app.util.CommonUtils;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.FilterMethodHelper;
import com.talvetra.doki.media.FaceTriangulation;
import com.talvetra.doki.media.entity.FaceTriangulationEntity;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HeadEnlargeFilter extends BasicFilter implements FaceDetectInterface {
    /**
     * Each name must match a uniform declared in getFragmentShader, because initShaderHandles
     * looks up the locations by these strings.
     */
    public final String UNIFORM_SCALE = "scale";
    public final String UNIFORM_CENTER = "center";
    public final String UNIFORM_RADIUS = "radius";
    public final String UNIFORM_SIZE = "size";
    public final String UNIFORM_FLIPED = "fliped";
    /**
     * Magnification factor. The shader divides offsets from the scaled center by it, so with 1.5
     * an output offset of 1.5 pixels reads the source 1 pixel away. buildParams sets it to 1.5 for
     * each face it processes.
     */
    public float scale = 1.5f;
    /**
     * Multiplier on the center-to-anchor landmark distance that gives the outer mask radius; 1.2
     * ends the fade 20% beyond that distance.
     */
    public float maskRadius = 1.2f;


    /**
     * Texture id of the mask sampled as inputImageTexture1. It is 0 until assigned from outside
     * and is bound to unit 1 in passShaderValues.
     */
    public int alphaTexture = 0;
    public int textureHandle1 = 0;

    /**
     * Frame size after undoing restoreDegree, set in setMMCVInfo; realWidth is the landmark-space
     * width that sizeScale is derived from.
     */
    public int realWidth = 0;
    public int realHeight = 0;
    /**
     * Ratio of landmark-space width to this filter's width; landmarks are divided by it to get
     * filter pixels. It stays 0 while width is not positive.
     */
    public float sizeScale = 0f;
    public MMCVInfo mmcvInfo;

    public int handleScale = 0;
    public int handleCenter = 0;
    public int handleRadius = 0;
    public int handleSize = 0;
    public int handleFliped = 0;

    /**
     * Uniform buffers filled by the setters and uploaded in passShaderValues. center holds the
     * original center in xy and the scaled center in zw, and radius holds the inner then the outer
     * radius in pixels.
     */
    public float[] scaleArr = new float[2];
    public float[] center = new float[4];
    public float[] radius = new float[2];
    public float[] size = new float[2];
    /**
     * A positive value makes the shader read the mask with y flipped.
     */
    public int fliped = 1;


    /**
     * Builds a new array by applying CommonUtils.mapRange element by element with the weight taken
     * from a. It returns null when the three arrays differ in length, so callers must pass equal
     * lengths.
     */
    private float[] mix(float[] source, float[] dest, float[] a) {
        if (source.length != dest.length || dest.length != a.length) {
            return null;
        }
        else {
            float[] result = new float[source.length];

            for (int i = 0; i < source.length; ++i) {
                result[i] = CommonUtils.mapRange(dest[i], source[i], a[i], source[i]);
            }

            return result;
        }
    }

    /**
     * Writes each element into rv, allocating rv when it is null. Each value is the point minus
     * center[0] times sizeScale, multiplied by scale, plus translate[0] times sizeScale.
     */
    private float[] warpLandMarks(float[] point, float[] center, float[] translate, int  rect, float[] rv) {
        if (rv == null) {
            rv = new float[point.length];
        }

        for (int i = 0; i < point.length; ++i) {
            if (i < rect) {
                rv[i] = (point[i] - center[0] * this.sizeScale) * this.scale + translate[0] * this.sizeScale;
            }
            else {
                rv[i] = (point[i] - center[0] * this.sizeScale) * this.scale + translate[0] * this.sizeScale;
            }
        }

        return rv;
    }

    /**
     * Derives the warp uniforms from face landmarks. It returns early when there is no face info
     * or no triangulation entity, which leaves the previous uniforms in place. Landmark arrays
     * hold x at index k and y at base + k. The arrays are overwritten for each face up to
     * getMaxFaceCnt, so the last face processed decides what gets uploaded.
     */
    private void buildParams() {
        if (mmcvInfo == null || mmcvInfo.getVideoInfo().facesinfo_ == null || mmcvInfo.getVideoInfo().facesinfo_.length == 0) {
            return;
        }
        FaceTriangulationEntity faceTriangulation = FaceTriangulation.getFaceTriangulationEntity(2);
        if (faceTriangulation == null){
            return;
        }
        for (int i = 0; i < mmcvInfo.getMaxFaceCnt(); i++) {
            float[] landmarks = mmcvInfo.getVideoInfo().facesinfo_[i].landmarks_137_;

            int base = faceTriangulation.getLandmarks();
            // Combines landmarks 14 and 8 with weight 0.5 into the effect center. Dividing by
            // sizeScale turns landmark pixels into filter pixels: x 720 with realWidth 720 and
            // width 360 (sizeScale 2) gives 360.
            float[] circlePoint = this.mix( new float[]{landmarks[14] / sizeScale, landmarks[base + 14] / sizeScale }, new float[]{ landmarks[8] / sizeScale, landmarks[base + 8] /sizeScale }, new float[]{0.5f, 0.5f});

            // The landmark at getBottom is the anchor that the head is scaled around; like
            // circlePoint, it stays in filter pixels for the radius below.
            float[] point61 = new float[]{landmarks[faceTriangulation.getBottom()] / sizeScale, landmarks[faceTriangulation.getBottom()+base] / sizeScale};
            // Normalized to 0..1 by the filter size, which matches textureCoordinate in the
            // shader.
            float[] translate = new float[]{point61[0] / this.width, point61[1] / this.height};
            float[] center = new float[]{circlePoint[0] / this.width, circlePoint[1] / this.height};


            // Scales the center away from the anchor: anchor 0.7, center 0.5 and scale 1.5 give
            // 0.7 + (0.5 - 0.7) * 1.5 = 0.4. In the shader the anchor then maps to itself, since
            // (0.7 - 0.4) / 1.5 + 0.5 = 0.7.
            float[] centerTranslate = new float[2];
            centerTranslate[0] = (center[0] - translate[0]) * this.scale + translate[0];
            centerTranslate[1] = (center[1] - translate[1]) * this.scale + translate[1];
            // Flips y so the scaled center matches the texture coordinate orientation used by the
            // shader; the original center is flipped the same way when it is set below.
            centerTranslate[1] = 1.0f - centerTranslate[1];

            // Radius in filter pixels: the center-to-anchor distance times maskRadius, so 100 px
            // gives 120.
            float radiusValue = (float) Math.sqrt(Math.pow(circlePoint[0] - point61[0], 2) + Math.pow(circlePoint[1] - point61[1], 2)) * this.maskRadius;

            this.scale = 1.5f;

            this.setScale(this.scale, this.scale);
            this.setCenter(center[0], 1.0f - center[1], centerTranslate[0], centerTranslate[1]);
            // The inner radius is 95% of the outer, so with an outer radius of 120 the mask fades
            // linearly between 114 and 120 pixels.
            this.setRadius(radiusValue * 0.95f, radiusValue);
            // The shader multiplies normalized coordinates by size so that its distances are in
            // the same pixel units as the radius.
            this.setSize(this.width, this.height);
        }
    }


    /**
     * For each fragment, the source coordinate "before" is the offset from the scaled center,
     * divided by scale and added to the original center. The mask is the red channel of texture 1
     * at that point: full inside the inner radius, falling linearly to zero at the outer radius,
     * and zero beyond it. The warped color is blended over the unwarped pixel with alpha mask *
     * 1.3, capped at 1, so mask values above about 0.77 give full coverage.
     */
    @Override
    public String getFragmentShader() {
        return CommonUtils.newBuilderString("precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 scale;\n" +
                "uniform vec4 center;\n" +
                "uniform vec2 radius;\n" +
                "uniform vec2 size;\n" +
                "uniform int fliped;\n")
                .append(FilterMethodHelper.INSTANCE.unpremultiply())
                .append(FilterMethodHelper.INSTANCE.premultiply())
                .append(FilterMethodHelper.INSTANCE.normalBlend(true))
                .append("void main() {\n" +
                "    vec2 originalCenter = center.xy;\n" +
                "    vec2 scaledCenter = center.zw;\n" +
                "    \n" +
                "    vec2 vector = textureCoordinate - scaledCenter;\n" +
                "    vec2 before = vector * (vec2(1.0) / scale) + originalCenter;\n" +
                "    vec2 beforeMask;\n" +
                "    if(fliped > 0){\n" +
                "       beforeMask = vec2(before.x ,1.0 - before.y);\n" +
                "    }else{\n" +
                "       beforeMask = before;\n" +
                "    }\n" +
                "    \n" +
                "    float innerRadius = radius.x;\n" +
                "    float outerRadius = radius.y;\n" +
                "    \n" +
                "    vec2 coordinatePixel = before * size;\n" +
                "    vec2 centerPixel = originalCenter * size;\n" +
                "    float d = distance(centerPixel, coordinatePixel);\n" +
                "    \n" +
                "    float mask;\n" +
                "    if (d < innerRadius) {\n" +
                "        mask = texture2D(")
                .append("inputImageTexture").append(1)
                .append(", beforeMask).r;\n" +
                "    } else if (d >= innerRadius && d < outerRadius) {\n" +
                "        mask = texture2D(")
                .append("inputImageTexture").append(1)
                .append(", beforeMask).r * (1.0 - (d - innerRadius) / (outerRadius - innerRadius));\n" +
                "    } else {\n" +
                "        mask = 0.0;\n" +
                "    }\n" +
                "    vec4 color = texture2D(")
                .append("inputImageTexture").append(0).append(", before);\n" +
                "    vec4 baseColor = texture2D(")
                .append("inputImageTexture").append(0).append(", ").append("textureCoordinate")
                .append(");\n" +
                "    gl_FragColor = normalBlend(baseColor, vec4(color.rgb, min(mask * 1.3, 1.0)));\n" +
                "}").toString();
    }

    /**
     * Stores the info and, unless it is null, derives realWidth and realHeight from restoreDegree.
     * A restoreDegree whose quotient by 90 is outside 0..3 leaves both values unchanged.
     */
    @Override
    public void setMMCVInfo(MMCVInfo value) {
        this.mmcvInfo = value;
        if (value == null) {
            return;
        }
        // Rotations of 90 and 270 degrees swap width and height; 0 and 180 degrees keep them.
        switch (value.restoreDegree / 90) {
            case 1:
            case 3:
                realWidth = value.height;
                realHeight = value.width;
                break;
            case 0:
            case 2:
                realWidth = value.width;
                realHeight = value.height;
                break;
        }
    }

    /**
     * Reads the locations of the mask sampler and of each uniform named by the UNIFORM_ constants
     * from programHandle. A name the shader lacks yields -1, and GLES ignores uniform uploads to
     * location -1.
     */
    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1");
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE);
        handleCenter = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER);
        handleRadius = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS);
        handleSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_SIZE);
        handleFliped = GLES20.glGetUniformLocation(programHandle, UNIFORM_FLIPED);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Refreshed before delegating so the ratio matches the current width for this frame;
        // realWidth 720 and width 360 give 2.
        sizeScale = width > 0 ? (float) realWidth / width : 0f;
        super.newTextureReady(texture, source, newData);
    }

    /**
     * buildParams must fill the arrays before they are uploaded. The mask goes to unit 1, with its
     * sampler set to 1, to keep it apart from inputImageTexture0.
     */
    @Override
    public void passShaderValues() {
        super.passShaderValues();
        buildParams();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture);
        GLES20.glUniform1i(textureHandle1, 1);
        GLES20.glUniform2f(handleScale, scaleArr[0], scaleArr[1]);
        GLES20.glUniform4f(handleCenter, center[0], center[1], center[2], center[3]);
        GLES20.glUniform2f(handleRadius, radius[0], radius[1]);
        GLES20.glUniform2f(handleSize, size[0], size[1]);
        GLES20.glUniform1i(handleFliped, fliped);
    }

    public void setScale(float x, float y) {
        scaleArr[0] = x;
        scaleArr[1] = y;
    }

    public void setCenter(float x, float y, float z, float w) {
        center[0] = x;
        center[1] = y;
        center[2] = z;
        center[3] = w;
    }


    public void setRadius(float x, float y) {
        radius[0] = x;
        radius[1] = y;
    }

    public void setSize(float x, float y) {
        size[0] = x;
        size[1] = y;
    }

    /**
     * Any positive value flips the y of the mask lookup in the shader; zero or a negative value
     * reads the mask unflipped.
     */
    public void setFliped(int fliped) {
        this.fliped = fliped;
    }

    private float[] arrayOf(float... values) {
        return values;
    }
}
