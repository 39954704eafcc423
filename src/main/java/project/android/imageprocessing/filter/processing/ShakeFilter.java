/*
 * Produces a pulsing zoom in which red, green and blue are each scaled around a slightly different
 * center, so the pulses show colored fringes. Time comes only from setTimeStamp, which stores the
 * raw timestamp in the inherited mCurrentTime and a scaled copy in time. passShaderValues just
 * uploads that stored value, so before the first timestamp the shader receives 0.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicSingleEffectFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ShakeFilter extends BasicSingleEffectFilter implements IVideoTrackTime{
	public float time = 0.0f;
	public  long duration  = 100000L;

	public final static String UNIFORM_TIME = "iTime";
	public int timeHandler;

	public ShakeFilter(  ) {
		super();
	}

	@Override
	public void initShaderHandles() {
		super.initShaderHandles();
		timeHandler = GLES20.glGetUniformLocation(programHandle,
				UNIFORM_TIME);
	}

	@Override
	public void passShaderValues() {
		super.passShaderValues();
		GLES20.glUniform1f(timeHandler, time);
	}

	@Override
	public void setTimeStamp(long mCurrentTime) {
		// Timestamps are counted in units of 1100 ms without any wrap; for example, 2200 becomes
		// 2.0. The shader's own mod makes the effect repeat.
		this.mCurrentTime = mCurrentTime;
		time = mCurrentTime / 1100.f;
	}


	/**
	 * The scale is 1.5 minus mod(iTime, 0.8), so it falls from 1.5 to just above 0.7 in each
	 * cycle. While the scale is above 1, the helpers return coordinates unchanged and the frame
	 * looks normal. Later in the cycle, for example at iTime 0.6, the scale is 0.9 and each
	 * channel is zoomed in about its own center. Blue uses the center (0.55,0.45), green uses 0.5
	 * and red uses 0.45.
	 */
	public String getFragmentShader() {
		return 	"precision highp float;\n" +
				"uniform sampler2D inputImageTexture0;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float iTime;\n" +
				"vec2 scaleFromCenter(vec2 coord, float scale) {\n" +
				"  if (scale > 1.0 || scale < 0.0) { return coord; }\n" +
				"  vec2 scaleCenter = vec2(0.55, 0.45);\n" +
				"  return (coord - scaleCenter) * scale + scaleCenter;\n" +
				"}\n" +
				"vec2 scaleFromCenter2(vec2 coord, float scale) {\n" +
				"  if (scale > 1.0 || scale < 0.0) { return coord; }\n" +
				"  vec2 scaleCenter = vec2(0.5);\n" +
				"  return (coord - scaleCenter) * scale + scaleCenter;\n" +
				"}\n" +
				"vec2 scaleFromCenter3(vec2 coord, float scale) {\n" +
				"  if (scale > 1.0 || scale < 0.0) { return coord; }\n" +
				"  vec2 scaleCenter = vec2(0.45);\n" +
				"  return (coord - scaleCenter) * scale + scaleCenter;\n" +
				"}" +
				"void main(){\n" +
				"    vec2 st = textureCoordinate;\n" +
				"    float scale = 1.0 - mod(iTime * 1.0, 0.8) + 0.5;\n" +
				"    if (scale < 0.0) {\n" +
				"    gl_FragColor = texture2D(inputImageTexture0, st);\n" +
				"    return;\n" +
				"    }\n" +
				"    vec2 newCoord = scaleFromCenter(st, scale);\n" +
				"    vec4 result = texture2D(inputImageTexture0, newCoord);\n" +
				"    vec2 newCoord2 = scaleFromCenter2(st, scale);\n" +
				"    vec4 result2 = texture2D(inputImageTexture0, newCoord2);\n" +
				"    vec2 newCoord3 = scaleFromCenter3(st, scale);\n" +
				"    vec4 result3 = texture2D(inputImageTexture0, newCoord3);\n" +
				"    vec4 xx = result * vec4(0.0,0.0,1.0,1.0) + " +
				"   result2 * vec4(0.0,1.0,0.0,1.0) + " +
				"   result3 * vec4(1.0,0.0,0.0,1.0);\n" +
				"    gl_FragColor = vec4(xx.rgb,1.0);\n" +
				"}\n";
	}

}
