/*
 * Turns the frame into a one-bit black-and-white image, dithered by carrying threshold error along
 * rows and columns, all inside the fragment shader. The Java overrides add nothing beyond the base
 * class.
 */
package project.android.imageprocessing.filter.processing.fdk;

public class FDKBlackWhiteFilter extends BaseTimeSingleFilter {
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
        // fragCoord is in pixels, and getGrayscale divides it back by iResolution and wraps it
        // with fract, so samples to the left of or below the edge wrap to the opposite side. For
        // each axis the shader walks the 64 preceding pixels, adds the carried error, thresholds
        // at 0.5 and carries 0.3 of the residual. A steady 0.4 gives bit 0 and carries 0.12, and
        // the next 0.52 gives bit 1 and carries -0.144. The final pixel adds half of each axis
        // error. Grayscale is the length of the weighted colour, so pure white scores about 0.75.
        // Each pixel reads the texture 130 times.
        return "precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture0;\n" +

                " uniform highp float iTime;\n" +
                " uniform highp vec2 iResolution;\n" +

                " highp vec2 fragCoord ;\n"+
                " const int lookupSize = 64;\n" +
                " const float errorCarry = 0.3;\n" +

                " float getGrayscale(highp vec2 coords){\n" +
                "     highp vec2 uv = coords / iResolution.xy;\n" +
                "     uv.y = uv.y;\n" +

                "     vec3 sourcePixel = texture2D(inputImageTexture0,fract(uv)).rgb;\n" +
                "     return length(sourcePixel*vec3(0.2126,0.7152,0.0722));\n" +
                " }\n" +

                " void main() {\n" +
                "     fragCoord  =  textureCoordinate * iResolution;\n" +
                "     highp vec2 uv = textureCoordinate;\n" +

                "     float xError = 0.0;\n" +
                "     for(int xLook=0; xLook<lookupSize; xLook++){\n" +
                "         float grayscale = getGrayscale(fragCoord.xy + vec2(-lookupSize+xLook,0));\n" +
                "         grayscale += xError;\n" +
                "         float bit = grayscale >= 0.5 ? 1.0 : 0.0;\n" +
                "         xError = (grayscale - bit)*errorCarry;\n" +
                "     }\n" +

                "     float yError = 0.0;\n" +
                "     for(int yLook=0; yLook<lookupSize; yLook++){\n" +
                "         float grayscale = getGrayscale(fragCoord.xy + vec2(0,-lookupSize+yLook));\n" +
                "         grayscale += yError;\n" +
                "         float bit = grayscale >= 0.5 ? 1.0 : 0.0;\n" +
                "         yError = (grayscale - bit)*errorCarry;\n" +
                "     }\n" +

                "     float finalGrayscale = getGrayscale(fragCoord.xy);\n" +
                "     finalGrayscale += xError*0.5 + yError*0.5;\n" +
                "     float finalBit = finalGrayscale >= 0.5 ? 1.0 : 0.0;\n" +
                "     gl_FragColor = vec4(finalBit,finalBit,finalBit,texture2D(inputImageTexture0,fract(uv)).a);\n"+
                " }";
    }
}
