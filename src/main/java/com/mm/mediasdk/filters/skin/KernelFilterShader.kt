package com.mm.mediasdk.filters.skin

/**
 * Whole-frame pass of the first skin-smoothing step: inputs 0..2 are the image, its box mean and
 * the box-averaged variance. Flat areas move toward the mean by blurAlpha, edges keep their
 * detail, and a little high-pass of the green channel is added back (sharpen). first = 0 passes
 * the image through.
 */
const val KERNEL_FILTER_FRAGMENT_SHADER = """precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform int first;
uniform lowp float blurAlpha;
uniform highp float widthOffset;
uniform highp float heightOffset;
uniform highp float sharpen;
uniform vec4 frequencyRangeValue;
uniform vec4 frequencyRangeBlur;
void main() {
    lowp vec4 iColor = texture2D(inputImageTexture0, textureCoordinate);
    if (first == 0) {
        gl_FragColor = iColor;
        return;
    }
    lowp vec4 meanColor = texture2D(inputImageTexture1, textureCoordinate);
    lowp vec4 varColor = texture2D(inputImageTexture2, textureCoordinate);
    lowp float theta = 0.1;
    mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0);
    mediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0;
    mediump float kMin = (1.0 - meanVar / (meanVar + theta)) * p * blurAlpha;
    if (kMin > 1.0 - frequencyRangeValue.x) {
        kMin = kMin * frequencyRangeBlur.x;
    } else if (kMin > 1.0 - frequencyRangeValue.y) {
        kMin = kMin * frequencyRangeBlur.y;
    } else if (kMin > 1.0 - frequencyRangeValue.z) {
        kMin = kMin * frequencyRangeBlur.z;
    } else {
        kMin = kMin * frequencyRangeBlur.w;
    }
    lowp vec3 resultColor = mix(iColor.rgb, meanColor.rgb, kMin);
    highp float sum = 0.25 * iColor.g;
    sum += 0.125 * texture2D(inputImageTexture0, textureCoordinate + vec2(-widthOffset, 0.0)).g;
    sum += 0.125 * texture2D(inputImageTexture0, textureCoordinate + vec2(widthOffset, 0.0)).g;
    sum += 0.125 * texture2D(inputImageTexture0, textureCoordinate + vec2(0.0, -heightOffset)).g;
    sum += 0.125 * texture2D(inputImageTexture0, textureCoordinate + vec2(0.0, heightOffset)).g;
    sum += 0.0625 * texture2D(inputImageTexture0, textureCoordinate + vec2(widthOffset, heightOffset)).g;
    sum += 0.0625 * texture2D(inputImageTexture0, textureCoordinate + vec2(-widthOffset, -heightOffset)).g;
    sum += 0.0625 * texture2D(inputImageTexture0, textureCoordinate + vec2(-widthOffset, heightOffset)).g;
    sum += 0.0625 * texture2D(inputImageTexture0, textureCoordinate + vec2(widthOffset, -heightOffset)).g;
    float hPass = iColor.g - sum + 0.5;
    float flag = step(0.5, hPass);
    highp vec3 color = mix(max(vec3(0.0), (2.0 * hPass + resultColor - 1.0)), min(vec3(1.0), (resultColor + 2.0 * hPass - 1.0)), flag);
    color = mix(resultColor.rgb, color.rgb, sharpen);
    gl_FragColor = vec4(color, 1.0);
}
"""
