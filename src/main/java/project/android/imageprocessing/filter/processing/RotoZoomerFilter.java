/*
 * Shows the input as a rotating, zooming and tiled plane with a slowly swaying perspective bend.
 * Time comes from the wall clock modulo duration, or from the last setTimeStamp value once that
 * has been called. passShaderValues uploads the time to iTime through the handle found by
 * initShaderHandles.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

/**
 * The type Roto zoomer filter.
 */
public class RotoZoomerFilter extends BasicFilter implements IVideoTrackTime {

	public final static String UNIFORM_TIME = "iTime";
	public float time = 0.0f;
	public int timeHandler;
	public boolean useInnerTime = true;
	/**
	 * Wrap period in milliseconds; the default of 100000 limits iTime to under 100 seconds.
	 */
	public long duration  = 100000L;

	/**
	 * Instantiates a new Roto zoomer filter.
	 */
	public RotoZoomerFilter() {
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
			time = (System.currentTimeMillis() % duration) / 1000f;
		}
		GLES20.glUniform1f(timeHandler, time);
	}

	@Override
	public void setTimeStamp(long timeStamp) {
		// This switches permanently to caller-supplied time; for example, a 130000 ms timestamp
		// becomes 30.0 seconds.
		time = (timeStamp % duration) / 1000f;
		useInnerTime = false;
	}


	/**
	 * Coordinates are recentered to the range -1 to 1. The bend angle stays within plus or minus a
	 * quarter turn, and the zoom factor (sin+1)*5+0.5 ranges from 0.5 to 10.5. Rotation advances
	 * 0.2 radians per second. The final mod 1.0 wraps coordinates, so a zoom factor above 1
	 * repeats the image as tiles.
	 */
	public String getFragmentShader() {
		return 	"precision highp float;\n" +
				"uniform sampler2D inputImageTexture0;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float iTime;\n" +
				"#define PI 3.14159265359\n" +
				" void main(){\n" +
				"    vec2 uv = (textureCoordinate - 0.5) * 2.0;\n" +
				"    float bendAngle = sin(iTime*0.1)*0.25*PI;\n" +
				"    float z = (1.0-uv.y) * tan(bendAngle);\n" +
				"    uv = uv / (z+1.0);\n" +
				"    vec2 zoomUv = uv * ((sin(iTime)+1.0)*5.0+0.5);\n" +
				"    float rotAngle = mod(iTime*0.2, 2.0*PI);\n" +
				"    vec2 rotuv = vec2(\n" +
				"        zoomUv.x * cos(rotAngle) - zoomUv.y * sin(rotAngle),\n" +
				"        zoomUv.x * sin(rotAngle) + zoomUv.y * cos(rotAngle)\n" +
				"    );\n" +
				"    vec2 aspectCorrected = rotuv;\n" +
				"    vec2 repRotUv = mod(aspectCorrected, 1.0);\n" +
				"    vec4 camPx = texture2D(inputImageTexture0, repRotUv);\n" +
				"    gl_FragColor = camPx;\n" +
				"}";
	}

}
