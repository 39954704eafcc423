/*
 * Blends two input textures with a GLSL transition function supplied by the caller, using
 * exitAlpha as progress. The first onDraw builds the shader program. Its vertex shader applies the
 * 3×3 item matrix, then the projection. Its fragment shader joins fixed helpers that read input
 * textures 0, 1 and 2, the transitionSource text, and a main that chooses an output by progress.
 * Each draw passes the attributeList textures by index, recomputes the fit matrix from scale,
 * rotation and offsets, sets uniforms and draws. release frees the program so the next draw
 * rebuilds it.
 */
package app.photo.transition

import app.render.RenderCommand
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.pipeline.RectVertices

/**
 * transitionSource must define vec4 transition(vec2), which main calls; it can use getFromColor,
 * getToColor, getMaskValue, progress, width and height, declared before it.
 */
open class TransitionFilter(
    val transitionSource: String,
    val useSegmentMask: Boolean,
    scaleMode: Int
) : BaseFilter(scaleMode) {

    /**
     * Null until the first onDraw builds it, and null again after release.
     */
    var shaderProgram: RenderCommand? = null

    override fun onDraw() {
        if (shaderProgram == null) {
            // Progress 0 shows texture 0 unchanged, values strictly between 0 and 0.93 run the
            // transition, and anything else shows texture 1; for example 0.95 snaps to the final
            // image. With the mask, mix(to, to, progress) is just the to-image, so the output is
            // the to-image where the mask's red channel is 0 and the transition where it is 1.
            shaderProgram = RenderCommand(
                "attribute vec4 position;\n" +
                        "                        attribute vec2 inputTextureCoordinate;\n" +
                        "                        varying vec2 textureCoordinate;\n" +
                        "                \n" +
                        "                        uniform mat3 matrix;\n" +
                        "                        uniform mat4 projMatrix;\n" +
                        "                        \n" +
                        "                        void main() {\n" +
                        "                            textureCoordinate = inputTextureCoordinate;\n" +
                        "                            vec3 pos = matrix * vec3(position.x, position.y, 1.0);\n" +
                        "                            gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);\n" +
                        "                        }",
                StringBuilder(
                    "precision mediump float;\n" +
                            "                        uniform sampler2D inputImageTexture0;\n" +
                            "                        uniform sampler2D inputImageTexture1;\n" +
                            "                        uniform sampler2D inputImageTexture2;\n" +
                            "                        varying vec2 textureCoordinate;\n" +
                            "                        uniform float progress;\n" +
                            "                        uniform int width;\n" +
                            "                        uniform int height;\n" +
                            "                        vec4 getFromColor(vec2 p) {\n" +
                            "                            return texture2D(inputImageTexture0, p);\n" +
                            "                        }\n" +
                            "                        \n" +
                            "                        vec4 getToColor(vec2 p) {\n" +
                            "                            return texture2D(inputImageTexture1, p);\n" +
                            "                        }\n" +
                            "                        \n" +
                            "                        float getMaskValue(vec2 p) {\n" +
                            "                            return texture2D(inputImageTexture2, p).r;\n" +
                            "                        }\n" +
                            "                        \n" +
                            "                        "
                )
                    .append(transitionSource)
                    .append("\n                        ")
                    .append(
                        if (useSegmentMask) {
                            "void main(){\n" +
                                    "                            if (progress == 0.0) {\n" +
                                    "                                gl_FragColor = getFromColor(textureCoordinate);\n" +
                                    "                            } else if (progress > 0.0 && progress < 0.93) {\n" +
                                    "                                gl_FragColor = mix(mix(getToColor(textureCoordinate), getToColor(textureCoordinate), progress), transition(textureCoordinate), getMaskValue(textureCoordinate));\n" +
                                    "                            } else {\n" +
                                    "                                gl_FragColor = getToColor(textureCoordinate);\n" +
                                    "                            }\n" +
                                    "                        }"
                        } else {
                            "void main(){\n" +
                                    "                           if (progress == 0.0) {\n" +
                                    "                                gl_FragColor = getFromColor(textureCoordinate);\n" +
                                    "                            } else if (progress > 0.0 && progress < 0.93) {\n" +
                                    "                                gl_FragColor = transition(textureCoordinate);\n" +
                                    "                            } else {\n" +
                                    "                                gl_FragColor = getToColor(textureCoordinate);\n" +
                                    "                            }\n" +
                                    "                        }"
                        }
                    )
                    .toString(), RectVertices(false)
            )
        }

        // The order of attributeList matters: each texture is passed to the program under its
        // index.
        attributeList.forEachIndexed { index, textureId ->
            shaderProgram?.setTextureId(index, textureId)
        }

        // Recomputed on every draw because keyframes may have changed scale, rotation or offsets
        // since the last frame.
        ScaleHelper.calculateScaleFitMat(
            matrix,
            projection,
            displayMode,
            viewWidth,
            viewHeight,
            width,
            height,
            scale,
            rotation,
            offsetX,
            offsetY
        )

        // exitAlpha drives progress; it starts at 0, which shows the from-image until an exit
        // keyframe raises it.
        shaderProgram?.setUniformFloat("progress", exitAlpha)
        shaderProgram?.setUniformMat3("matrix", matrix)
        shaderProgram?.setUniformMat4("projMatrix", projection)
        shaderProgram?.setUniformFloat("alpha", enterAlpha)
        shaderProgram?.setUniformInt("width", width)
        shaderProgram?.setUniformInt("height", height)
        shaderProgram?.draw()
    }

    /**
     * The parent's cleanup runs first; freeing the program means a later onDraw would compile it
     * again.
     */
    override fun release() {
        super.release()

        shaderProgram?.release()
        shaderProgram = null
    }

    companion object {

    }
}
