/*
 * Builds a fragment shader that samples the input texture at lip points taken from the 104-point
 * face landmarks and writes one brightness score to every pixel. The shader source is assembled
 * once in init, and its sample array length comes from the FACE_104 triangulation entity.
 * initWithGLContext then caches the uniform locations. On each draw, passShaderValues rebuilds the
 * sample coordinates from faceParameter and uploads them, so faceParameter must be assigned before
 * drawing.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20

import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

import project.android.imageprocessing.filter.BasicFilter

class HightLightValueFilter : BasicFilter() {

    companion object {
        /**
         * These strings must match the uniform names written into the shader text, because
         * initWithGLContext looks up the handles by these exact names.
         */
        val UNIFORM_POINTS_COUNT = "pointsCount"
        val UNIFORM_SAMPLE_POINTS = "samplePoints"
        val UNIFORM_DIMENSION = "dimension"
    }

    var pointCount = 0
    var samplePoints: FloatArray? = null
    /**
     * This is the stride between points in samplePoints. The shader reads x at dimension*i and y
     * at dimension*i+1, so with 2, point 3 reads entries 6 and 7.
     */
    var dimension = 2
    val size: Int
    var handlePointCount = 0
    var handleSamplePoints = 0
    var handleDimension = 0
    var faceParameter:FaceParameter?=null
    val shader: String

    init {
        val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
        val indexes = faceTriangulationEntity!!.indexes!!
        // size sets the declared length of the samplePoints uniform array to half the FACE_104
        // index count. For example, 40 indexes give float samplePoints[20]. It is fixed once in
        // init and is not recomputed per frame.
        size = indexes.size / 2
        val builder = StringBuilder()

        // Fragment shader: outputs the largest (1 - saturation) * lightness over the sampled points
        builder.append("precision highp float;\n")
        builder.append("uniform sampler2D inputImageTexture0;\n")
        builder.append("varying vec2 textureCoordinate;\n")
        builder.append("uniform int pointsCount;\n")
        builder.append("uniform float samplePoints[").append(size).append("];\n")
        builder.append("uniform int dimension;\n")
        // Worked example: rgb (0.8, 0.6, 0.4) gives MAX 0.8 and MIN 0.4, so l is 0.6 and, since l
        // >= 0.5, s is 0.4/(2-1.2) = 0.5. The max(MIN + 1e-6, MAX) step keeps grey pixels from
        // dividing by zero.
        builder.append("vec3 rgb2hsl(vec3 inputColor) {\n")
                .append("        vec3 color = clamp(inputColor,vec3(0.0),vec3(1.0));\n")
                .append("        \n")
                .append("        //Compute min and max component values\n")
                .append("        float MAX = max(color.r, max(color.g, color.b));\n")
                .append("        float MIN = min(color.r, min(color.g, color.b));\n")
                .append("        \n")
                .append("        //Make sure MAX > MIN to avoid division by zero later\n")
                .append("        MAX = max(MIN + 1e-6, MAX);\n")
                .append("        \n")
                .append("        //Compute luminosity\n")
                .append("        float l = (MIN + MAX) / 2.0;\n")
                .append("        \n")
                .append("        //Compute saturation\n")
                .append("        float s = (l < 0.5 ? (MAX - MIN) / (MIN + MAX) : (MAX - MIN) / (2.0 - MAX - MIN));\n")
                .append("        \n")
                .append("        //Compute hue\n")
                .append("        float h = (MAX == color.r ? (color.g - color.b) / (MAX - MIN) : (MAX == color.g ? 2.0 + (color.b - color.r) / (MAX - MIN) : 4.0 + (color.r - color.g) / (MAX - MIN)));\n")
                .append("        h /= 6.0;\n")
                .append("        h = (h < 0.0 ? 1.0 + h : h);\n")
                .append("        \n")
                .append("        return vec3(h, s, l);\n")
                .append("    }")
        // main never reads textureCoordinate, so every fragment writes the same maxValue into all
        // four channels. With the example colour above, value is (1-0.5)*0.6 = 0.3, and the output
        // is the largest such value across the points, never below 0.0.
        builder.append("void main(){\n")
                .append("    float maxValue = 0.0;\n")
                .append("    for(int i = 0; i < pointsCount; i++) {\n")
                .append("        vec2 samplePoint = vec2(samplePoints[dimension * i], samplePoints[dimension * i + 1]);\n")
                .append("        vec4 sampleColor = texture2D(")
                .append("inputImageTexture0")
                .append(", samplePoint);\n")

                .append("        vec4 sampleHSV = vec4(rgb2hsl(sampleColor.rgb), sampleColor.a);\n")
                .append("        float value = (1.0 - sampleHSV.g) * sampleHSV.b;\n")
                .append("        maxValue = max(maxValue, value);\n")
                .append("    }\n")
                .append("\tgl_FragColor = vec4(maxValue);\n")
                .append("}\n")
        shader = builder.toString()
    }

    override fun getFragmentShader(): String {
        return shader
    }

    /**
     * The lookups must follow super.initWithGLContext(), which provides programHandle. Until this
     * runs, the handles stay 0.
     */
    override fun initWithGLContext() {
        super.initWithGLContext()
        handlePointCount = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINTS_COUNT)
        handleSamplePoints = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        handleDimension = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // If the face or its 104 landmarks are missing, the method returns before any upload, so
        // the uniforms keep whatever values were set on an earlier frame.
        val pointLandMark = faceParameter?:return
        val pointLandMark104 = pointLandMark.pointLandMark104?:return
        val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
        val lipsSample = faceTriangulationEntity!!.lipsSample!!
        samplePoints = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(lipsSample, pointLandMark104)
        // pointCount comes from the length of CXFaceLipsSamplePointsIndices halved, not from
        // samplePoints. The shader loop reads 2*pointCount floats.
        pointCount = FaceTriangulation.CXFaceLipsSamplePointsIndices.size / 2

        GLES20.glUniform1i(handlePointCount, pointCount)
        GLES20.glUniform1i(handleDimension, dimension)
        // The whole generated array is uploaded as one float array, starting at offset 0.
        GLES20.glUniform1fv(handleSamplePoints, samplePoints!!.size, samplePoints!!, 0)
    }

}
