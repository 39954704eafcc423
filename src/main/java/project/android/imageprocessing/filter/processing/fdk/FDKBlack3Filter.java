/*
 * A fragment shader cuts the frame into three soft-edged strips on a transparent black background,
 * and every strip shows the same middle band of the image. The Java overrides only defer to the
 * time-aware base class.
 */
package project.android.imageprocessing.filter.processing.fdk;

public class FDKBlack3Filter extends BaseTimeSingleFilter {
    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);

    }

    @Override
    public String getFragmentShader() {
        // a is 1 when height >= width; otherwise x and y are swapped, so the strips run across the
        // longer axis. The boxes span 0.15–0.85 on one axis and 0.06–0.34, 0.36–0.64 and 0.66–0.94
        // on the other, with 0.01 soft edges. The first strip's coordinate is raised by 0.30 and
        // the third lowered by 0.30, so a point at 0.10 samples 0.40 and one at 0.70 samples 0.40
        // too. The boxes don't overlap, so the mix weight stays within 0 to 1.
        return "precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture0;\n" +

                " uniform highp float iTime;\n" +
                " uniform highp vec2 iResolution;\n" +

                " float insideBox(vec2 v, vec2 bottomLeft, vec2 topRight, vec2 smoothv) {\n" +
                "     vec2 s = smoothstep(bottomLeft - smoothv * 0.5, bottomLeft + smoothv * 0.5, v) - " +
                "smoothstep(topRight - smoothv * 0.5, topRight + smoothv * 0.5, v);\n" +
                "     return s.x * s.y;\n" +
                " }\n" +
                " void main() {\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     float a = step(iResolution.x, iResolution.y); uv = mix(vec2(uv.y, uv.x), uv, a);\n" +
                "     float inside0 = insideBox(uv, vec2(0.15, 0.06), vec2(0.85, 0.34), vec2(0.01));\n" +
                "     float inside1 = insideBox(uv, vec2(0.15, 0.36), vec2(0.85, 0.64), vec2(0.01));\n" +
                "     float inside2 = insideBox(uv, vec2(0.15, 0.66), vec2(0.85, 0.94), vec2(0.01));\n" +
                "     uv.y += inside0 * (0.36 - 0.06) + inside2 * (0.36 - 0.66);\n" +
                "     uv = mix(vec2(uv.y, uv.x), uv, a);\n" +
                "     highp vec4 color = vec4(0.0);\n" +

                "     color = mix(color, texture2D(inputImageTexture0,fract(uv)), inside0 + inside1 + inside2);\n" +
                "     gl_FragColor = color;\n" +
                " }";
    }
}
