/*
 * Animates a page curl, where a cylinder of radius 0.1 rolls across the image along a direction
 * and distance that oscillate with iTime. Each pixel is looked up on the unrolled page, shaded
 * where the page wraps the cylinder, and shows a shadowed copy of the image where the page has
 * lifted away. The Java side supplies only iTime, from the wall clock or from setTimeStamp.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class CurlPageFilter extends BasicFilter implements IVideoTrackTime {
    
    public static final String UNIFORM_TIME = "iTime";
    
    public int timeHandler;

    public float time = 0.0f;

    public boolean useInnerTime = true;

    /**
     * Wrap period in milliseconds for iTime; when the value wraps to 0 the curl can jump to its t
     * = 0 position.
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
        this.time = (float) (timestamp % duration) / 1000.0f;
        useInnerTime = false;
    }

    @Override
    public String getFragmentShader() {
        // The mouse point moves along the diagonal with scale sin(0.6t)*0.8+0.9, so it ranges from
        // 0.1 to 1.7. cyl.xy is the unit curl direction and cyl[DIST] is the cylinder's distance
        // along it. curlFun maps a pixel's distance d to the page point it shows. Before the
        // cylinder it returns d with brightness 1, and past it returns −1, which selects the
        // uncovered layer. On the cylinder it prefers the back-facing point, which has a negative
        // cosine and is drawn pale, if that stays within maxt, the page edge; otherwise it takes
        // the front one.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n"+
                "uniform float iTime;\n" +
                " #define PI 3.141592\n"+
                "const float radius = 0.1;\n"+
                "#define DIST 2\n"+
                "vec3 cyl = vec3(0.0);\n"+
                "vec2 curlFun(float t, float maxt){\n"+
                "vec2 ret = vec2(t, 1.0);    \n"+
                "    if (t < cyl[DIST] - radius)\n"+
                "        return ret;\t\t\t\t\n"+
                "if (t > cyl[DIST] + radius)\n"+
                "        return vec2(-1.0);\n"+
                "    float a = asin((t - cyl[DIST]) / radius);\n"+
                "    float ca = -a + PI;\n"+
                "    ret.x = cyl[DIST] + ca * radius;\n"+
                "    ret.y = cos(ca);\n"+
                "    if (ret.x < maxt)  \n"+
                "        return ret;\n"+
                "    if (t < cyl[DIST])\n"+
                "        return vec2(t, 1.0);\n"+
                "    ret.y = cos(a);\n"+
                "    ret.x = cyl[DIST] + a * radius;\n"+
                "    return ret.x < maxt ? ret : vec2(-1.0);\n"+
                "}\n"+
                "void main(){\n"+
                "    vec2 uv = textureCoordinate;\n"+
                "    vec2 ur = vec2(1.0, 1.0);\n"+
                "    vec2 mouse = vec2(0.5,0.5)*(sin(iTime*0.6)*0.8+0.9);\n"+
                "    float d = length(mouse * (1.0 + 4.0*radius)) - 2.0*radius;\n"+
                "    cyl = vec3(normalize(mouse), d);\n"+
                "    d = dot(uv, cyl.xy);\n"+
                "    vec2 end = abs((ur - uv) / cyl.xy);\n"+
                "    float maxt = d + min(end.x, end.y);\n"+
                "    vec2 cf = curlFun(d, maxt);\n"+
                "    vec2 tuv = uv + cyl.xy * (cf.x - d);    \n"+
                "    float shadow = 1.0 - smoothstep (0.0, radius * 2.0, -(d - cyl[DIST]));\n"+
                "    shadow *= (smoothstep(-radius, radius, (maxt - (cf.x + 1.5 * PI * radius + radius))));\n"+
                "    vec4 curr = texture2D(inputImageTexture0, tuv / ur);\n"+
                "    curr = cf.y > 0.0 ? curr * cf.y  * (1.0 - shadow): (curr * 0.25 + 0.75) * (-cf.y);\n"+
                "    shadow = smoothstep (0.0, radius * 2.0, (d - cyl[DIST]));\n"+
                "    vec4 next = texture2D(inputImageTexture0, uv / ur) * shadow;\n"+
                "    gl_FragColor = cf.x > 0.0 ? curr : next;}\n";
    }

}
