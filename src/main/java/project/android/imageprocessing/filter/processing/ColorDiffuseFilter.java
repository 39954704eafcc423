/*
 * Splits the colour channels into a fringe. Red is sampled at +0.003 on both texture axes, green
 * at the pixel, blue at −0.003, and alpha is forced to 1. No time is used, so setTimeStamp does
 * nothing.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ColorDiffuseFilter extends BasicFilter implements IVideoTrackTime {

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
    }
    
    @Override
    public String getFragmentShader() {
        // The offsets are in texture coordinates, so the visible shift in pixels grows with the
        // input size.
        return "precision mediump float;\n"+
            "uniform sampler2D inputImageTexture0;\n" +
            "varying  vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "vec4 color = texture2D(inputImageTexture0,vec2(textureCoordinate) + vec2(0.003,0.003)).rgba;\n" +
            "vec4 color1 = texture2D(inputImageTexture0,vec2(textureCoordinate)).rgba;\n" +
            "vec4 color2 = texture2D(inputImageTexture0,vec2(textureCoordinate - vec2(0.003,0.003))).rgba;\n" +
            "    gl_FragColor = vec4(color.r,color1.g,color2.b,1.0);\n" +
            "}\n";
    }

    @Override
    public void setTimeStamp(long timestamp) {

    }
}
