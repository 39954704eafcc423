/*
 * Relights the input texture with a fixed ambient, diffuse and specular lighting model whose
 * highlight pulses over time. passShaderValues uploads iTime each frame from the wall clock modulo
 * duration. This class has no setTimeStamp, so the time changes only while the public useInnerTime
 * field is true. initShaderHandles must run first so that timeHandler is set.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The type Overburst filter.
 */
public class OverburstFilter extends BasicFilter {

	public final static String UNIFORM_TIME = "iTime";
	public float time = 0.0f;
	public int timeHandler;
	public boolean useInnerTime = true;
	public long duration = 100000L;

	public OverburstFilter() {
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
		// When useInnerTime is false, the last assigned time is sent again unchanged.
		GLES20.glUniform1f(timeHandler, time);
	}


	/**
	 * The light and normal directions are both (1,1,1), so their dot product after normalizing is
	 * 1 and the diffuse term is full white. With ambient at 0.05, every texel is therefore scaled
	 * by at least 1.05. The camera x position swings between -0.5 and -1.0 at 5 radians per
	 * second. That swing changes the view direction and so moves a specular term raised to the
	 * power 32.
	 */
	public String getFragmentShader() {
		return 	"precision highp float;\n" +
				"uniform sampler2D inputImageTexture0;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float iTime;\n" +
				"void main(){\n" +
				"    vec3 u_color = vec3(1.0, 1.0, 1.0);\n" +
				"    vec2 i_uv = textureCoordinate;\n" +
				"    vec3 textureColor = texture2D(inputImageTexture0, i_uv).xyz;\n" +
				"    float u_ambientStrength = 0.05;\n" +
				"    vec3 ambientColor = u_color * u_ambientStrength;\n" +
				"    vec3 u_lightColor = vec3(1.0, 1.0, 1.0);\n" +
				"    vec3 i_lightDirection = vec3(1.0, 1.0, 1.0);\n" +
				"    vec3 i_normalDirection = vec3(1.0, 1.0, 1.0);\n" +
				"    vec3 lightDirection = normalize(i_lightDirection);\n" +
				"    vec3 normalDirection = normalize(i_normalDirection);\n" +
				"    vec3 diffuseColor = u_lightColor * max(dot(normalDirection, lightDirection), 0.0);\n" +
				"    float u_shininess = 32.0;\n" +
				"    vec3 u_specularIntensity = vec3(1.0, 1.0, 1.0);\n" +
				"    vec3 u_specularMaterial = vec3(1.0, 1.0, 1.0);\n" +
				"    vec3 i_cameraPosition = vec3(-(0.5+0.5*sin(5.0*iTime)), -1.0, -1.0);\n" +
				"    vec3 viewDirection = normalize(normalDirection - i_cameraPosition);\n" +
				"    vec3 reflectionDirection = reflect(-lightDirection, normalDirection);\n" +
				"    float spec = pow(max(dot(viewDirection, reflectionDirection), 0.0), u_shininess);\n" +
				"    vec3 specularColor = u_lightColor * spec * u_specularIntensity * u_specularMaterial;" +
				"    gl_FragColor = vec4(textureColor * (ambientColor + diffuseColor + specularColor), 1.0);\n" +
				"}";
	}

}
