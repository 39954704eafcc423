/*
 * Draws an overlay on top of the input image, or passes the image through when disabled. In radius
 * mode it draws one ring at the center of the frame. In two-point mode it draws rings at a start
 * and an end point, plus a bright line between them. The public fields hold the state, the setters
 * switch between the modes, and passShaderValues uploads the current fields as uniforms on every
 * draw. The shader works in output pixels, found by multiplying textureCoordinate by iResolution,
 * so the points and radius must use that scale.
 */
package com.mm.mediasdk.filters.liquefaction;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class ZaoLiquefactionCircleFilter extends BasicFilter {
	/**
	 * Uniform locations, filled by initShaderHandles from the uniform name constants below.
	 */
	public int mResolutionHandler;
	public int mCenterHandler;
	public int mEnableHandler;
	public int mShowRadiusHandler;
	public int mRadiusHandler;
	/**
	 * Each constant must match a uniform name in getFragmentShader exactly; on a mismatch
	 * glGetUniformLocation returns -1 and GL ignores uploads to that location.
	 */
	public static final String RESOLUTION = "iResolution";
	public static final String CENTER = "centerXY";
	public static final String ENABLE = "enable";
	public static final String SHOW_RADIUS = "showRadius";
	public static final String RADIUS = "radiusPx";
	public static final String CIRCLE_WIDTH = "circleWidthPx";
	public int mCircleWidthHandler;
	public boolean enable;
	public float radiusPx;
	/**
	 * Ring softness in pixels, used as the smoothstep span on each side of the radius.
	 */
	public float circleWidthPx = 2.0f;
	public boolean showRadius;
	/**
	 * Start and end points in output pixels, uploaded as centerXY[0] and centerXY[1].
	 */
	public PointF startPos = new PointF(0f, 0f);
	public PointF endPos  = new PointF(0f, 0f);

	public ZaoLiquefactionCircleFilter() {super();}

	@Override
	public void initShaderHandles() {
		super.initShaderHandles();

		mResolutionHandler = GLES20.glGetUniformLocation(programHandle, RESOLUTION);
		mCenterHandler = GLES20.glGetUniformLocation(programHandle, CENTER);
		mEnableHandler = GLES20.glGetUniformLocation(programHandle, ENABLE);
		mShowRadiusHandler = GLES20.glGetUniformLocation(programHandle, SHOW_RADIUS);
		mRadiusHandler = GLES20.glGetUniformLocation(programHandle, RADIUS);
		mCircleWidthHandler = GLES20.glGetUniformLocation(programHandle, CIRCLE_WIDTH);
	}
	
	@Override
	public void passShaderValues() {
		super.passShaderValues();

		// Sends the filter's own output size, which the shader multiplies with textureCoordinate
		// to get pixel positions.
		GLES20.glUniform2f(mResolutionHandler, getWidth(), getHeight());
		// Packs both points into one four-float array; the count 2 means two vec2 entries of the
		// centerXY array.
		GLES20.glUniform2fv(mCenterHandler, 2, new float[]{startPos.x, startPos.y, endPos.x, endPos.y}, 0);
		GLES20.glUniform1i(mEnableHandler, enable ? 1 : 0);
		GLES20.glUniform1i(mShowRadiusHandler, showRadius ? 1 : 0);
		GLES20.glUniform1f(mRadiusHandler, radiusPx);
		GLES20.glUniform1f(mCircleWidthHandler, circleWidthPx);
	}
	
	/**
	 * Only clears the flag; radius and points stay as they were for the next setEnable or
	 * showRadius.
	 */
	public void setDisable() {
		enable = false;
	}
	
	/**
	 * Stores the caller's PointF objects by reference, so later changes to them show up on the
	 * next pass; clearing showRadius selects the two-point mode.
	 */
	public void setEnable(PointF pos, PointF pos1, float radius) {
		enable = true;
		radiusPx = radius;
		startPos = pos;
		endPos = pos1;
		showRadius = false;
	}

	/**
	 * Leaves the points unchanged; in this mode the shader centers a single ring in the frame and
	 * ignores centerXY.
	 */
	public void showRadius(float radius) {
		enable = true;
		showRadius = true;
		radiusPx = radius;
	}
	
	@Override
	public String getFragmentShader() {
		// getCircle yields a white ring: for radius 50 and thickness 2, a pixel 49 away gets
		// smoothstep(48,50,49)=0.5, one at 50 gets 1, and one at 52 gets 0. approx_distance
		// receives centerXY[1] as both of its later points, so b is -2a and d is 0. That makes
		// 2a+b+d zero, so closestPointInSegment always runs and gives the distance to the
		// start-end segment. color3 is full white within 0.3 px and fades out by 0.6 px, and its
		// alpha of 1 is added to every pixel.
		return  " precision highp float;\n" +
				" varying highp vec2 textureCoordinate;\n" +
				" uniform sampler2D inputImageTexture0;\n" +
				" uniform highp vec2  iResolution ;\n" +
				" uniform highp vec2  centerXY[2] ;\n" +
				" uniform int enable;\n" +
				" uniform int showRadius;\n" +
				" uniform highp float radiusPx;\n" +
				" uniform highp float circleWidthPx;\n" +
				" \n" +
				" float det(vec2 a, vec2 b) { return a.x*b.y-b.x*a.y; }\n" +
				" \n" +
				" vec2 closestPointInSegment( vec2 a, vec2 b )\n" +
				" {\n" +
				"   vec2 ba = b - a;\n" +
				"   return a + ba*clamp( -dot(a,ba)/dot(ba,ba), 0.0, 1.0 );\n" +
				" }\n" +
				" \n" +
				" // From: http://research.microsoft.com/en-us/um/people/hoppe/ravg.pdf\n" +
				" vec2 get_distance_vector(vec2 b0, vec2 b1, vec2 b2) {\n" +
				"   float a=det(b0,b2), b=2.0*det(b1,b0), d=2.0*det(b2,b1);" +
				"   if( abs(2.0*a+b+d) < 1000.0 ) return closestPointInSegment(b0,b2);\n" +
				"   float f=b*d-a*a;" +
				"   vec2 d21=b2-b1, d10=b1-b0, d20=b2-b0;\n" +
				"   vec2 gf=2.0*(b*d21+d*d10+a*d20);\n" +
				"   gf=vec2(gf.y,-gf.x);\n" +
				"   vec2 pp=-f*gf/dot(gf,gf);\n" +
				"   vec2 d0p=b0-pp; //\n" +
				"   float ap=det(d0p,d20), bp=2.0*det(d10,d0p);\n" +
				"   float t=clamp((ap+bp)/(2.0*a+b+d), 0.0 ,1.0);\n" +
				"   return mix(mix(b0,b1,t),mix(b1,b2,t),t);\n" +
				" }\n" +
				" \n" +
				" float approx_distance(vec2 p, vec2 b0, vec2 b1, vec2 b2) {\n" +
				"   return length(get_distance_vector(b0-p, b1-p, b2-p));\n" +
				" } vec4 getCircle(vec2 xy, vec2 point, float radius, float thickness) {\n" +
				"     float dis = distance(xy, point);\n" +
				"     float a = 1.0;\n" +
				"     vec4 circleColor;\n" +
				" \t if (dis <= radius) {\n" +
				"         a = smoothstep(radius - thickness, radius, dis);\n" +
				"         circleColor = vec4(.0) * (1. - a) + vec4(1.) * a;\n" +
				"     } else {\n" +
				"         a = smoothstep(radius, radius + thickness, dis);\n" +
				"         circleColor = vec4(.0) * a + vec4(1.) * (1. - a);\n" +
				"     }\n" +
				"     return circleColor;\n" +
				" }\n" +
				" void main() {\n" +
				"   if (enable != 1) {\n" +
				"       gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
				"   } else {\n" +
				"       highp vec2 currentTextureCoordinate = textureCoordinate * iResolution;\n" +
				"       if (showRadius == 1) {\n" +
				"           vec4 color1 = getCircle(currentTextureCoordinate, vec2(iResolution.x / 2., iResolution.y / 2.), radiusPx, circleWidthPx);\n" +
				"           gl_FragColor = texture2D(inputImageTexture0, currentTextureCoordinate/iResolution) + color1;\n" +
				"           return;\n" +
				"       }\n" +
				"       vec4 color1 = getCircle(currentTextureCoordinate, centerXY[0], radiusPx, circleWidthPx);\n" +
				"       vec4 color2 = getCircle(currentTextureCoordinate, centerXY[1], radiusPx, circleWidthPx);\n" +
				"       float dis = approx_distance(currentTextureCoordinate, centerXY[0], centerXY[1], centerXY[1]);\n" +
				"       float thickness = 0.3;\n" +
				"       float al;\n" +
				"       if (dis < thickness) {\n" +
				"           al = 1.0;\n" +
				"       } else {\n" +
				"           al = 1.0 - smoothstep(thickness, thickness + 0.3, dis);\n" +
				"       }" +
				"       vec4 color3 = vec4(vec3(al), 1.0);\n" +
				"       gl_FragColor = texture2D(inputImageTexture0, currentTextureCoordinate/iResolution) + color1 + color2 + color3;\n" +
				"   }\n" +
				"}";
	}
}
