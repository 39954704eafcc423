/*
 * Computes a dark level for the eyes: the fragment shader samples the input image at eye points
 * derived from the 104-point face landmarks and writes the third-lowest luminance as a grey color.
 * The shader source is assembled once in init, with its sample array sized from the face
 * triangulation. initShaderHandles then looks up the uniforms, and passShaderValues uploads the
 * point count, the dimension and the landmark-based coordinates on each draw once faceParameter
 * holds landmarks.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20

import app.util.CommonUtils

import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

import project.android.imageprocessing.filter.BasicFilter

class PupilValueFilter : BasicFilter() {

    companion object {
        /**
         * These strings must match the uniform names declared in the shader built in init.
         */
        var UNIFORM_SAMPLE_POINTS: String = "samplePoint"
            private set
        var UNIFORM_DIMENSION: String = "dimension"
            private set
        var UNIFORM_POINT_COUNT: String = "pointCount"
            private set
        /**
         * Half the number of entries in the triangulation's eyesSamplePoint array; the shader's
         * samplePoint array holds twice this many floats, one x and one y per point.
         */
        val EYE_POINT_COUNT =
            FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.eyesSamplePoint!!.size / 2

    }
    /**
     * Floats per sample point, used as the stride when the shader reads x at dimension × i and y
     * at dimension × i + 1.
     */
    var dimension: Int = 2
    var faceParameter:FaceParameter? = null
    var samplePointHandle: Int = 0
    var dimensionHandle: Int = 0
    var pointCountHandle: Int = 0
    var rightPointHandle: Int = 0

    // Outputs the third-lowest luminance found among the eye sample points
    val shader: String

    init {
        val builder =
            CommonUtils.newBuilderString("precision mediump float;\nuniform sampler2D inputImageTexture0;\nvarying vec2 textureCoordinate;\nuniform float samplePoint[")

        builder.append(EYE_POINT_COUNT * 2);



        builder.append("];\n")

        builder.append("uniform int dimension;\n")

        builder.append("uniform int pointCount;\n")

        // The points are split into two halves, and the integer part of the y texture coordinate
        // picks the half; with pointCount 10, pass 0 reads points 0 to 4 and pass 1 reads points 5
        // to 9.
        CommonUtils.appendFourStrings(builder,
                           "void main(){\n",
                           "  int pointsCountPerPass = pointCount / 2;\n",
                           "  int passIdx = int(textureCoordinate.y);\n",
                           "  int indexOffset = passIdx * pointsCountPerPass;\n")

        // The three running minima start at 1.1, above any luminance these coefficients give for
        // colors in 0 to 1, so fewer than three samples leave z at 1.1.
        CommonUtils.appendFourStrings(builder,
                           "  vec3 minValues = vec3(1.1);\n",
                           "  const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);//常量\n",
                           "    for (int i = indexOffset; i < pointsCountPerPass + indexOffset; i++) {\n",
                           "        vec2 samplePoint = vec2(samplePoint[dimension * i], samplePoint[dimension * i + 1]);\n")

        // Each luminance is inserted into the sorted x ≤ y ≤ z minima; for values 0.5, 0.3 and 0.7
        // the states go (0.5, 1.1, 1.1), (0.3, 0.5, 1.1), (0.3, 0.5, 0.7), so 0.7 is written.
        CommonUtils.appendFourStrings(builder,
                           "        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);\n",
                           "        float value = dot(sampleColor.rgb, lumCoeff);\n",
                           "        if (value < minValues.z) {\n",
                           "            if (value < minValues.y) {\n")

        CommonUtils.appendFourStrings(builder,
                           "                if (value < minValues.x) {\n",
                           "                    minValues.z = minValues.y;\n",
                           "                    minValues.y = minValues.x;\n",
                           "                    minValues.x = value;\n")

        CommonUtils.appendFourStrings(builder,
                           "                } else {\n",
                           "                    minValues.z = minValues.y;\n",
                           "                    minValues.y = value;\n",
                           "                  }\n")

        CommonUtils.appendFourStrings(builder,
                           "                } else {\n",
                           "                    minValues.z = value;\n",
                           "                }\n",
                           "            }\n")

        shader = CommonUtils.appendThreeStrings(builder,
                           "        }\n",
                           "  gl_FragColor = vec4(minValues.z);\n",
                           "}\n")
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        samplePointHandle = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_SAMPLE_POINTS)
        dimensionHandle = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_DIMENSION)
        pointCountHandle = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_POINT_COUNT)
    }

    public override fun onDrawFrame() {
        super.onDrawFrame()
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Without landmarks the uniforms are not updated, so the program keeps whatever values it
        // was last given.
        if (faceParameter ==null || faceParameter?.pointLandMark104  == null) {
            return
        }


        var triangulation = FaceTriangulation.getFaceTriangulationEntity(
            FaceTriangulation.FACE_104
        )!!

        var sampleCoordinates = triangulation.eyesSamplePoint!!


        var landMark = faceParameter!!.pointLandMark104!!

        var samplePoints = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(
            sampleCoordinates,
            landMark
        )


        var pointCount = EYE_POINT_COUNT

        GLES20.glUniform1i(this.pointCountHandle, pointCount)
        GLES20.glUniform1i(this.dimensionHandle, this.dimension)
        // The number of floats sent must fit in the declared array of EYE_POINT_COUNT × 2 floats,
        // which the shader indexes up to dimension × pointCount.
        GLES20.glUniform1fv(this.samplePointHandle, samplePoints.size, samplePoints, 0)
    }

    override fun getFragmentShader(): String {
        return shader
    }
}
