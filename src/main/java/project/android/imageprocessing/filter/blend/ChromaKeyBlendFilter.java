/*
 * Blends two inputs: pixels of the first texture whose colour is close to a key colour are
 * replaced by the second texture. In the shader, both the key colour and each pixel are converted
 * to luma plus two chroma values, and the distance between their chroma pairs decides the mix
 * weight. Uniform locations are looked up in initShaderHandles, and the current values are
 * uploaded on each pass in passShaderValues.
 */
package project.android.imageprocessing.filter.blend;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/**
 * Chroma key blend(blend filter of Chroma key color replace)
 * 三个参数依次为底色，噪音丢弃范围，颜色附近过渡衔接的宽度
 */
public class ChromaKeyBlendFilter extends MultiInputFilter {
    public static final String UNIFORM_COLOUR = "u_Colour";
    public static final String UNIFORM_THRESHOLD = "u_Threshold";
    public static final String UNIFORM_SMOOTHING = "u_Smoothing";
    /**
     * Needs at least three elements (r, g, b), which are read on every pass. The array is held by
     * reference, so changes to it show up on the next pass.
     */
    public float[] colour;
    public float threshold;
    public float smoothing;
    public int colourHandle;
    public int thresholdHandle;
    public int smoothingHandle;

    public ChromaKeyBlendFilter(float[] colour, float threshold, float smoothing) {
        // Input 0 is the image that gets keyed, and input 1 is what shows through where the key
        // colour matches.
        super(2);
        this.colour = colour;
        this.threshold = threshold;
        this.smoothing = smoothing;
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        // Uses programHandle, so it must run after the program exists. The names match the shader
        // because both use the same constants.
        colourHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLOUR);
        thresholdHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_THRESHOLD);
        smoothingHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SMOOTHING);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform3f(colourHandle, colour[0], colour[1], colour[2]);
        GLES20.glUniform1f(thresholdHandle, threshold);
        GLES20.glUniform1f(smoothingHandle, smoothing);
    }

    @Override
    public String getFragmentShader() {
        //NTSC
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec3 " + UNIFORM_COLOUR + ";\n" +
                "uniform float " + UNIFORM_THRESHOLD + ";\n" +
                "uniform float " + UNIFORM_SMOOTHING + ";\n" +
                "void main(){\n" +
                "   vec4 color = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   float maskY = 0.2989 * " + UNIFORM_COLOUR + ".r + 0.5866 * " + UNIFORM_COLOUR + ".g + 0.1145 * " + UNIFORM_COLOUR + ".b;" +
                "   float maskCr = 0.7132 * (" + UNIFORM_COLOUR + ".r - maskY);" +
                "   float maskCb = 0.5647 * (" + UNIFORM_COLOUR + ".b - maskY);" +
                "   float Y = 0.2989 * color.r + 0.5866 * color.g + 0.1145 * color.b;" +
                "   float Cr = 0.7132 * (color.r - Y);" +
                "   float Cb = 0.5647 * (color.b - Y);" +
                "   float blendValue = 1.0 - smoothstep(" + UNIFORM_THRESHOLD + ", " + UNIFORM_THRESHOLD + " + " + UNIFORM_SMOOTHING + ", distance(vec2(Cr, Cb), vec2(maskCr, maskCb)));" +
                "   gl_FragColor = mix(color, texture2D(inputImageTexture1,textureCoordinate), blendValue);\n" +
                "}\n";
    }
}
