/*
 * Applies an animated radial lens distortion with a color split to the input texture. Each frame,
 * passShaderValues uploads a time in seconds, taken either from the wall clock or, once
 * setTimeStamp has been called, from the last supplied timestamp. The fragment shader turns that
 * time into the distortion coefficients. initShaderHandles has to run before passShaderValues so
 * that timeHandler holds the uniform location.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * The type Lens distortion filter.
 */
public class LensDistortionFilter extends BasicFilter implements IVideoTrackTime {

	public final static String UNIFORM_TIME = "time";
	public float time = 0.0f;
	public int timeHandler;
	public boolean useInnerTime = true;
	/**
	 * Wrap period in milliseconds for both time sources. At 100000 the time runs from 0 to just
	 * under 100 seconds and then restarts at 0.
	 */
	public long duration = 100000L;

	public LensDistortionFilter() {
		super();
	}

	public void initShaderHandles() {
		super.initShaderHandles();
		timeHandler = GLES20.glGetUniformLocation(programHandle,
				UNIFORM_TIME);
	}

	public void passShaderValues() {
		super.passShaderValues();

		if (useInnerTime) {
			// Takes the wall clock modulo duration and converts it to seconds. A clock reading
			// whose remainder is 23456 ms gives 23.456.
			time = (System.currentTimeMillis() % duration) / 1000f;
		}
		GLES20.glUniform1f(timeHandler, time);
	}

	@Override
	public void setTimeStamp(long timeStamp) {
		// Uses the same mod-and-scale as the wall clock, so a 250000 ms timestamp gives 50.0.
		// Nothing shown sets useInnerTime back to true, so the wall clock stays off from then on.
		time = (timeStamp % duration) / 1000f;
		useInnerTime = false;
	}

	/**
	 * Green is sampled with coefficient k, while red and blue use k plus or minus offset. The
	 * three channels are therefore displaced by different amounts, which gives colored fringes
	 * that widen away from the center.
	 */
	public String getFragmentShader() {
		return 	"precision highp float;\n" +
				"uniform sampler2D inputImageTexture0;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float time;\n" +
				"vec2 computeUV( vec2 uv, float k, float kcube ){\n" +
				"    \n" +
				"    vec2 t = uv - .5;\n" +
				"    float r2 = t.x * t.x + t.y * t.y;\n" +
				"\tfloat f = 0.;\n" +
				"    \n" +
				"    if( kcube == 0.0){\n" +
				"        f = 1. + r2 * k;\n" +
				"    }else{\n" +
				"        f = 1. + r2 * ( k + kcube * sqrt( r2 ) );\n" +
				"    }\n" +
				"    \n" +
				"    vec2 nUv = f * t + .5;\n" +
				"    //nUv.y = 1. - nUv.y;\n" +
				" \n" +
				"    return nUv;\n" +
				"    \n" +
				"}\n" +
				"void main(){\n" +
				"vec2 uv = textureCoordinate;\n" +
				"  float k = 1.0 * 1.0/(tan( time * .9 ));\n" +
				"    float kcube = .5 * sin( time );\n" +
				"    \n" +
				"    float offset = .1 * tan( time * .5 );\n" +
				"float red = texture2D(inputImageTexture0,computeUV( uv, k + offset, kcube ) ).r;\n" +
				"float green = texture2D(inputImageTexture0,computeUV( uv, k, kcube ) ).g;\n" +
				"float blue = texture2D(inputImageTexture0,computeUV( uv, k - offset, kcube ) ).b;\n" +
				"gl_FragColor = vec4(red,green,blue,1.0);\n" +
				"}\n";
	}

}
