/*
 * Fragment-shader filter that adds a noise term and a sinusoidal line pattern on top of the input
 * image. Three float uniforms are looked up by name once in initShaderHandles and re-sent from the
 * fields on every passShaderValues, so a setter call takes effect from the next draw. The base
 * class call comes first in both methods, and the shader's iTime and iResolution uniforms are not
 * set in this class.
 */
package project.android.imageprocessing.filter.processing.fdk;

import android.opengl.GLES20;

public class FDKScanlinesFilter extends BaseTimeSingleFilter {
    /**
     * These uniform locations are valid only after initShaderHandles has run against
     * programHandle.
     */
    public int mCountHandler;
    public int mLinesAmountHandler;
    public int mNoiseAmountHandler;
    /**
     * All three default to 0, and with all at 0 the shader outputs the input colour unchanged,
     * because both added terms are multiplied by zero.
     */
    public float mCount;
    public float mLinesAmount;
    public float mNoiseAmount;
    public static final String COUNT = "count";
    public static final String NOISE_AMOUNT = "noiseAmount";
    public static final String LINES_AMOUNT = "linesAmount";

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        mCountHandler = GLES20.glGetUniformLocation(programHandle, COUNT);
        mLinesAmountHandler = GLES20.glGetUniformLocation(programHandle, LINES_AMOUNT);
        mNoiseAmountHandler = GLES20.glGetUniformLocation(programHandle, NOISE_AMOUNT);

    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(mCountHandler, mCount);
        GLES20.glUniform1f(mLinesAmountHandler, mLinesAmount);
        GLES20.glUniform1f(mNoiseAmountHandler, mNoiseAmount);
    }

    public void setCount(float mCount) {
        this.mCount = mCount;
    }

    public void setLinesAmount(float mLinesAmount) {
        this.mLinesAmount = mLinesAmount;
    }

    public void setNoiseAmount(float mNoiseAmount) {
        this.mNoiseAmount = mNoiseAmount;
    }

    @Override
    public String getFragmentShader() {
        // Output is colour + colour*rand*noiseAmount + colour*(sin, cos, sin)*linesAmount, with
        // the angle uv.y*height*1.8*count. For a 1000-pixel height and a count of 1 the angle runs
        // from 0 to 1800 radians down the image, about 286 full cycles. Alpha is kept from the
        // input.
        return "precision highp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture0;\n" +
                " uniform highp float count;\n" +
                " uniform highp float linesAmount;\n" +
                " uniform highp float noiseAmount;\n" +
                " uniform highp float iTime;\n" +
                " uniform highp vec2 iResolution;\n" +
                " const float PI = 3.14159265359;\n" +
                " float rand( const in vec2 uv ) {\n" +
                "     float a = 12.9898;\n" +
                "     float b = 78.233;\n" +
                "     float c = 43758.5453;\n" +
                "     float dt = dot( uv.xy, vec2( a,b ) );\n" +
                "     float sn = mod( dt, PI );\n" +
                "     return fract(sin(sn) * c);\n" +
                " }\n" +
                " void main(){\n" +
                "     float height = iResolution.y;\n" +
                "     float time = iTime * 0.25;\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp vec4 cTextureScreen = texture2D(inputImageTexture0, uv );\n" +
                "     float dx = rand( uv + time );\n" +
                "     highp vec3 cResult = cTextureScreen.rgb * dx * noiseAmount;\n" +
                "     float lineAmount = height * 1.8 * count;\n" +
                "     highp vec2 sc = vec2( sin( uv.y * lineAmount), cos( uv.y * lineAmount) );\n" +
                "     cResult += cTextureScreen.rgb * vec3( sc.x, sc.y, sc.x ) * linesAmount;\n" +
                "     cResult = cTextureScreen.rgb + ( cResult );\n" +
                "     gl_FragColor = vec4( cResult, cTextureScreen.a );\n" +
                " }";
    }
}
