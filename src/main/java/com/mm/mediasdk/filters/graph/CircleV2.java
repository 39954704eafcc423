/*
 * Draws one coloured ring by filling a square quad and letting the fragment shader keep only the
 * pixels within the stroke band, leaving the rest fully transparent. The constructor turns on
 * alpha blending, then compiles and links the program and caches its attribute and uniform
 * locations, so it must run on a thread with a current GL context. The setters store radius,
 * centre, stroke width, colour and visibility in fields. Each onDraw rebuilds the quad and its
 * texture coordinates from the current radius, shifts a copy of the caller's MVP matrix so the
 * ring lands at the stored centre, uploads the uniforms and draws a four-vertex triangle strip.
 */
package com.mm.mediasdk.filters.graph;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 圆形 版本号2
 * ------------------------------------------
 *
 * 画一个圆形 V2 这个圆形使用增加Uniform量进行计算
 * 非像素点计算，而是通过片元着色器认为截取圆形
 *
 */
public class CircleV2 {

    /**
     * Both buffers are replaced on every onDraw from the current radius, so a setRadius call takes
     * effect on the next frame without further steps.
     */
    public FloatBuffer circleBuffer;
    public FloatBuffer textureBuffer;
    public ShortBuffer indexBuffer;
    public int programHandle;
    public int positionHandler;
    public int colorHandler;
    public int mvpMatrixHandler;
    public int texCoordHandle;
    /**
     * Half the quad's side in model units and also the full texture-coordinate span across the
     * quad.
     */
    public float radius = 0.1f;
    /**
     * Ring centre in 0..1 view coordinates with y growing downward; onDraw converts it to clip
     * space.
     */
    public float x, y;
    /**
     * Measured in texture units, which span radius across a quad that is 2 * radius wide, so one
     * texture unit is two model units; the default 0.002 gives a band 0.004 model units thick.
     */
    public float strokeWidth = 0.002f;
    public int widthHandler;
    public int radiusHandler;

    /**
     * RGBA components in 0..1, uploaded as vColor on each draw.
     */
    public float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * The constructor sets this to true, so a new ring is drawn until setShow(false); onDraw
     * returns at once while it is false.
     */
    public boolean show = false;

    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    textureCoordinate = inputTextureCoordinate;\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "}\n";

    /**
     * Texture coordinates span 0..radius, so the ring's centre sits at (radius/2, radius/2). A
     * fragment takes vColor only when its distance from that centre lies between radius/2 -
     * width and radius/2; every other fragment is fully transparent. Example: radius 0.1 and width
     * 0.002 keep distances from 0.048 to 0.05.
     */
    public static final String FRAG_SHADER = "#define between(v, x1, x2) (v >= x1 && v <= x2)\n" +
            "#define pi 3.14159265359\n" +
            "\n" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform float width;\n" +
            "uniform float radius;\n" +
            "uniform vec4 vColor;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main() {\n" +
            "\tvec2 center = vec2(radius / 2.0, radius / 2.0);\n" +
            "\tfloat rp = distance(center, textureCoordinate);\n" +
            "\tfloat innerRadius = radius / 2.0 - width;\n" +
            "\tvec4 white = vec4(1.0, 1.0, 1.0, 1.0);\n" +
            "\tvec4 transparent = vec4(0.0, 0.0, 0.0, 0.0);\n" +
            "\tvec4 resultColor = between(rp, innerRadius, radius / 2.0) ? vColor : transparent;\n" +
            "\tgl_FragColor = resultColor;\n" +
            "}";

    public CircleV2() {
        // Blending by source alpha makes the transparent fragments around the ring leave the
        // existing image untouched; this is global GL state and stays enabled after the
        // constructor returns.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        show = true;
        programHandle = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAG_SHADER);
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragShader);
        GLES20.glLinkProgram(programHandle);

        positionHandler = GLES20.glGetAttribLocation(programHandle, "position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        mvpMatrixHandler = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        colorHandler = GLES20.glGetUniformLocation(programHandle, "vColor");
        widthHandler = GLES20.glGetUniformLocation(programHandle, "width");
        radiusHandler = GLES20.glGetUniformLocation(programHandle, "radius");
    }

    private void initTextureData() {
        // Corners are listed in the same order as the vertex corners, so texture point (radius/2,
        // radius/2) lands at the quad centre; with radius 0.1 they run from (0, 0) to (0.1, 0.1).
        float[] textureCoors = new float[]{
                0.0f, 0.0f,
                1.0f * radius, 0.0f,
                0.0f, 1.0f * radius,
                1.0f * radius, 1.0f * radius
        };

        // Four bytes per float; the position is reset to 0 so GL reads from the first coordinate.
        textureBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoors.length * 4));
        textureBuffer.put(textureCoors).position(0);
    }

    private void initVertexData() {
        // A square of side 2 * radius centred on the origin, with corners in zigzag order so a
        // four-vertex triangle strip covers it with two triangles.
        float[] circleCoordinates = new float[]{
                -1.0f * radius, -1.0f * radius,
                1.0f * radius, -1.0f * radius,
                -1.0f * radius, 1.0f * radius,
                1.0f * radius, 1.0f * radius,
        };

        circleBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(circleCoordinates.length * 4));
        circleBuffer.put(circleCoordinates).position(0);
    }

    private int loadShader(int type, String shader) {
        int shaderHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderHandle, shader);
        GLES20.glCompileShader(shaderHandle);

        return shaderHandle;
    }

    private void test() {
        int count = 24;
        float step = 1.0f / count;

        circleBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(5000));
        textureBuffer = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(5000));
        indexBuffer = ByteBuffer.allocateDirect(count * count * 4 * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                float currentX = j * step;
                float currentY = i * step;
                circleBuffer.put((currentX - 0.5f) * 2f * radius);
                circleBuffer.put((currentY - 0.5f) * 2f * radius);
                textureBuffer.put(currentX * radius);
                textureBuffer.put(currentY * radius);

                if (i != 0 && j != 0) {
                    int base0 = (i - 1) * (count + 1);
                    int base1 = i * (count + 1);
                    int i0 = (base0 + j);
                    int i1 = (base0 + j - 1);
                    int i2 = (base1 + j);
                    int i3 = (base1 + j - 1);

                    indexBuffer.put((short)i1);
                    indexBuffer.put((short)i0);
                    indexBuffer.put((short)i3);
                    indexBuffer.put((short)i2);
                }
            }
        }

        circleBuffer.position(0);
        textureBuffer.position(0);
        indexBuffer.position(0);
    }

    public void onDraw(float[] mvpMatrix, int textureId, int cubeId){
        if (!show) {
            return;
        }

        // Rebuilding here picks up the current radius each frame.
        initVertexData();
        initTextureData();

        GLES20.glUseProgram(programHandle);

        GLES20.glEnableVertexAttribArray(positionHandler);
        GLES20.glVertexAttribPointer(positionHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, circleBuffer);

        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureBuffer);

        // Translating a copy keeps the caller's matrix unchanged for other shapes.
        float[] mMVPMatrix = new float[mvpMatrix.length];
        System.arraycopy(mvpMatrix, 0, mMVPMatrix, 0, mvpMatrix.length);
        // Maps the 0..1, y-down centre to clip space: x 0.75, y 0.25 gives (0.5, 0.5), and (0.5,
        // 0.5) gives the origin.
        float originX = (x - 0.5f) * 2;
        float originY = (0.5f - y) * 2;
        float[] invertMatrix = new float[mvpMatrix.length];
        // The offset is run through the upper-left 2x2 of the inverse matrix, so when the shader
        // multiplies by the MVP the shift comes back out as (originX, originY); if the MVP scales
        // x by 0.5, translateX becomes 1.0 for originX 0.5 and ends up at 0.5 on screen.
        Matrix.invertM(invertMatrix, 0, mvpMatrix, 0);
        float translateX = originX * invertMatrix[0] + originY * invertMatrix[4];
        float translateY = originX * invertMatrix[1] + originY * invertMatrix[5];
        Matrix.translateM(mMVPMatrix, 0, translateX, translateY, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandler, 1, false, mMVPMatrix, 0);

        GLES20.glUniform4fv(colorHandler, 1, color, 0);
        GLES20.glUniform1f(radiusHandler, radius);
        GLES20.glUniform1f(widthHandler, strokeWidth);

        // Four vertices form the two triangles of the quad; the shader decides which of their
        // fragments are visible.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandler);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Splits an ARGB int into 0..1 floats stored as RGBA: 0x80FF0000 gives {1, 0, 0, 0.502}.
     */
    public void setColor(int color) {
        this.color[3] = Color.alpha(color) / 255f;
        this.color[0] = Color.red(color) / 255f;
        this.color[1] = Color.green(color) / 255f;
        this.color[2] = Color.blue(color) / 255f;
    }

    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
