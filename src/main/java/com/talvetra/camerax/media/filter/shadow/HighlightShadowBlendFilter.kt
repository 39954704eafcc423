/*
 * Adjusts shadows and highlights of a source image in one fragment pass, using a blurred copy as a
 * local-brightness guide. Both images are converted to square-root-encoded YIQ. The blurred luma
 * decides for each pixel whether the highlight or the shadow branch runs, and how strongly. Source
 * luma and chroma are then pulled toward an overlay-style target. The shadow and highlight fields
 * are uploaded as uniforms on each draw, after initShaderHandles has resolved their locations.
 */
package com.talvetra.camerax.media.filter.shadow

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

class HighlightShadowBlendFilter : MultiInputFilter(2) {
    /**
     * The strength is squared in the shader. At 0 the image is unchanged apart from the YIQ round
     * trip, and the sign only chooses the direction. The same holds for highlight.
     */
    var shadow = 0.0F
    var shadowHandle = 0
    /**
     * copysign yields -1 only for a negative argument, so a positive highlight gives a sign term
     * of -1 and flips lb around 0.5, while a positive shadow does not.
     */
    var highlight = 0.0F
    var highlightHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        shadowHandle = GLES20.glGetUniformLocation(programHandle, "shadow")
        highlightHandle = GLES20.glGetUniformLocation(programHandle, "highlight")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(shadowHandle, shadow)
        GLES20.glUniform1f(highlightHandle, highlight)
    }

    /**
     * tb0 is 1 minus the blurred luma. The highlight branch runs only when tb0 < 0.5 and the
     * shadow branch only when tb0 > 0.5, so at most one applies and tb0 = 0.5 gets neither. The
     * squared strength is applied in passes of at most 1.0: a strength of 1.5 gives 2.25, applied
     * in passes weighted 1, 1 and 0.25. Each weight is scaled by a ramp, min(1 - tb0 / 0.5, 1) for
     * highlights, so tb0 = 0.25 gives 0.5.
     */
    override fun getFragmentShader(): String {
        // Example highlight pass with highlight = 1, tb0 = 0.2 and source luma 0.6. The ramp is
        // 0.6 and lb = 0.8. The luma > 0.5 formula gives 1 - 0.8 × 0.2 = 0.84, so the new luma is
        // 0.6 × 0.4 + 0.84 × 0.6 = 0.744. Chroma is scaled by reciprocals of luma or of 1 - luma,
        // capped at 100 by the 0.01 floor. The final conversion clamps negatives and squares the
        // result to undo the square root.
        return """precision mediump float;
            uniform sampler2D inputImageTexture0; // source
            uniform sampler2D inputImageTexture1; // blur
            varying vec2 textureCoordinate;
            
            uniform float shadow;
            uniform float highlight;
            
            vec4 convertFromRGBToYIQ(vec4 src) {
                vec3 pix2;
                vec4 pix = src;
                pix.xyz = sqrt(max(pix.xyz, 0.000000));
                pix2 = ((pix.x* vec3(0.2990000, 0.5960000, 0.2120000))+ (pix.y* vec3(0.5870000, -0.2755000, -0.5230000)))+ (pix.z* vec3(0.1140000, -0.3210000, 0.3110000));
                return vec4(pix2, pix.w);
            }
            
            vec4 convertFromYIQToRGB(vec4 src) {
                vec4 color, pix;
                pix = src;
                color.xyz = ((pix.x* vec3(1.000480, 0.9998640, 0.9994460))+ (pix.y* vec3(0.9555580, -0.2715450, -1.108030)))+ (pix.z* vec3(0.6195490, -0.6467860, 1.705420));
                color.xyz = max(color.xyz, vec3(0.000000));
                color.xyz = color.xyz* color.xyz;
                color.w = pix.w;
                return color;
            }
            
            float copysign(float a, float b) {
                a = abs(a);
                if (b < 0.0) {
                    a = -a;
                }
                return a;
            }
            
            void main() {
                vec4 source = texture2D(inputImageTexture0, textureCoordinate);
                vec4 blur = texture2D(inputImageTexture1, textureCoordinate);
            
                vec4 sourceYIQ = convertFromRGBToYIQ(source);
                vec4 blurYIQ = convertFromRGBToYIQ(blur);
                float highlights_sign_negated = copysign(1.0, -highlight);
                float shadows_sign = copysign(1.0, shadow);
            
                float compress = 0.5;
                float low_approximation = 0.01;
                float shadowColor = 1.0;
                float highlightColor = 1.0;
                float tb0 = 1.0 - blurYIQ.x;
                if (tb0 < 1.0 - compress) {
                    float highlights2 = highlight * highlight;
                    float highlights_xform = min(1.0 - tb0 / (1.0 - compress), 1.0);
                    while (highlights2 > 0.0) {
                        float lref, href;
                        float chunk, optrans;
            
                        float la = sourceYIQ.x;
                        float la_abs;
                        float la_inverted = 1.0 - la;
                        float la_inverted_abs;
                        float lb = (tb0 - 0.5) * highlights_sign_negated * sign(la_inverted) + 0.5;
            
                        la_abs = abs(la);
                        lref = copysign(la_abs > low_approximation ? 1.0 / la_abs : 1.0 / low_approximation, la);
            
                        la_inverted_abs = abs(la_inverted);
                        href = copysign(la_inverted_abs > low_approximation ? 1.0 / la_inverted_abs : 1.0 / low_approximation, la_inverted);
            
                        chunk = highlights2 > 1.0 ? 1.0 : highlights2;
                        optrans = chunk * highlights_xform;
                        highlights2 -= 1.0;
            
                        sourceYIQ.x = la * (1.0 - optrans) + (la > 0.5 ? 1.0 - (1.0 - 2.0 * (la - 0.5)) * (1.0 - lb) : 2.0 * la * lb) * optrans;
            
                        sourceYIQ.y = sourceYIQ.y * (1.0 - optrans)
                        + sourceYIQ.y * (sourceYIQ.x * lref * (1.0 - highlightColor)
                        + (1.0 - sourceYIQ.x) * href * highlightColor) * optrans;
            
                        sourceYIQ.z = sourceYIQ.z * (1.0 - optrans)
                        + sourceYIQ.z * (sourceYIQ.x * lref * (1.0 - highlightColor)
                        + (1.0 - sourceYIQ.x) * href * highlightColor) * optrans;
                    }
                }
                if (tb0 > compress) {
                    float shadows2 = shadow * shadow;
                    float shadows_xform = min(tb0 / (1.0 - compress) - compress / (1.0 - compress), 1.0);
            
                    while (shadows2 > 0.0) {
                        float lref, href;
                        float chunk, optrans;
            
                        float la = sourceYIQ.x;
                        float la_abs;
                        float la_inverted = 1.0 - la;
                        float la_inverted_abs;
                        float lb = (tb0 - 0.5) * shadows_sign * sign(la_inverted) + 0.5;
            
                        la_abs = abs(la);
                        lref = copysign(la_abs > low_approximation ? 1.0 / la_abs : 1.0 / low_approximation, la);
            
                        la_inverted_abs = abs(la_inverted);
                        href = copysign(la_inverted_abs > low_approximation ? 1.0 / la_inverted_abs : 1.0 / low_approximation,
                        la_inverted);
            
                        chunk = shadows2 > 1.0 ? 1.0 : shadows2;
                        optrans = chunk * shadows_xform;
                        shadows2 -= 1.0;
            
                        sourceYIQ.x = la * (1.0 - optrans)
                        + (la > 0.5 ? 1.0 - (1.0 - 2.0 * (la - 0.5)) * (1.0 - lb) : 2.0 * la * lb) * optrans;
            
                        sourceYIQ.y = sourceYIQ.y * (1.0 - optrans)
                        + sourceYIQ.y * (sourceYIQ.x * lref * shadowColor
                        + (1.0 - sourceYIQ.x) * href * (1.0 - shadowColor)) * optrans;
            
                        sourceYIQ.z = sourceYIQ.z * (1.0 - optrans)
                        + sourceYIQ.z * (sourceYIQ.x * lref * shadowColor
                        + (1.0 - sourceYIQ.x) * href * (1.0 - shadowColor)) * optrans;
                    }
                }
                gl_FragColor = convertFromYIQToRGB(sourceYIQ);
            }
        """
    }
}
