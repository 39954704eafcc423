/*
 * Mirrors the image horizontally, then replaces each pixel whose luminance is within 0.2 of a
 * threshold that swings between 0 and 1 with a 4×4 tiled copy of the image. That copy is tinted by
 * screen position and a pulsing blue. passShaderValues uploads iTime on every draw, taken from the
 * wall clock until setTimeStamp supplies timestamps.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class CamMultiplyFilter extends BasicFilter implements IVideoTrackTime {
    
    public static final String UNIFORM_TIME = "iTime";
    
    public int timeHandler;

    public float time = 0.0f;

    public boolean useInnerTime = true;

    /**
     * Wrap period in milliseconds for iTime; 100000 keeps it between 0 and just under 100 seconds.
     */
    public long duration = 100000L;
    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        timeHandler = GLES20.glGetUniformLocation(programHandle, UNIFORM_TIME);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        if(useInnerTime)
            time = (float) (System.currentTimeMillis() % duration) / 1000.0f;
        
        GLES20.glUniform1f(timeHandler, time);
    }

    @Override
    public void setTimeStamp(long timestamp) {
        // Example: timestamp 250500 gives 50.5 seconds; after this call the wall clock is ignored.
        this.time = (float) (timestamp % duration) / 1000.0f;
        useInnerTime = false;
    }

    @Override
    public String getFragmentShader() {
        // The threshold is 0.5 + 0.5·sin(2t), so at t = 0 the replaced band covers luminance 0.3
        // to 0.7; the tint's blue channel follows sin(4t).
        return "precision highp float;\n"+
            "uniform sampler2D inputImageTexture0;\n"+
            "varying vec2 textureCoordinate;\n"+
            "uniform float iTime;\n" +
            "void main(){\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    uv.x = 1.0 - uv.x;\n" +
            "    vec3 col = texture2D(inputImageTexture0,uv).xyz;\n" +
            "    vec3 greyMul = vec3(0.2989, 0.5870, 0.1140);\n" +
            "    vec3 greyCol = col * greyMul;\n" +
            "    float grey = greyCol.x + greyCol.y + greyCol.z;\n" +
            "    float threshold = 0.5 + 0.5 * sin(iTime * 2.0);\n" +
            "    if ( grey > threshold - 0.2 && grey < threshold + 0.2 )\n" +
            "    {\n" +
            "        float u = mod(uv.x * 4.0, 1.0);\n" +
            "        float v = mod(uv.y * 4.0, 1.0);\n" +
            "        col = texture2D(inputImageTexture0,vec2(u,v)).xyz * vec3(uv,0.5+0.5*sin(iTime * 4.0));\n" +
            "    }\n" +
            "        \n" +
            "    gl_FragColor = vec4(col,1.0);\n" +
            "}";
    }
    
}
