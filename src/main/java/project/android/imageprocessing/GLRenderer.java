/*
 * Each stage compiles a vertex and a fragment shader into one program and draws a quad as a
 * four-vertex triangle strip that samples texture_in on unit 0. onDrawFrame is the per-frame
 * entry: it builds the program when needed, calls handleSizeChange once after any size change,
 * then calls drawFrame. Subclasses change the output by overriding the shader sources, binding
 * more attributes in bindShaderAttributes and setting more uniforms in initShaderHandles and
 * passShaderValues. Every GL call here must run on the thread that owns the GL context.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of every stage of the pipeline: it owns one shader program, the quad it draws and the
 * texture it samples. Programs are built lazily on the GL thread by the first onDrawFrame.
 */
public abstract class GLRenderer {
    public static final String ATTRIBUTE_POSITION = "position";
    public static final String ATTRIBUTE_TEXCOORD = "inputTextureCoordinate";
    public static final String VARYING_TEXCOORD = "textureCoordinate";
    public static final String UNIFORM_TEXTUREBASE = "inputImageTexture";
    /**
     * Resolves to inputImageTexture0, the sampler name that both default shaders and
     * initShaderHandles use.
     */
    public static final String UNIFORM_TEXTURE0 = UNIFORM_TEXTUREBASE + 0;

    /**
     * Texture coordinates for the four orientations, rotated clockwise by 90 degrees each.
     */
    public static final float[][] TEXTURE_COORDINATES = {
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f},
            {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f},
    };
    /**
     * The full clip-space square in strip order: bottom-left, bottom-right, top-left, top-right.
     * Each row of TEXTURE_COORDINATES pairs with these four vertices in the same order; row 0, for
     * example, maps bottom-left to (0, 0).
     */
    public static final float[] RENDER_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public int curRotation;
    public FloatBuffer renderVertices;
    /**
     * One prebuilt buffer per orientation, so rotating only changes which buffer passShaderValues
     * binds.
     */
    public FloatBuffer[] textureVertices;

    public int programHandle;
    public int vertexShaderHandle;
    public int fragmentShaderHandle;
    public int textureHandle;
    public int positionHandle;
    public int texCoordHandle;
    /**
     * GL name of the texture to draw; 0 means none, and drawFrame then draws nothing.
     */
    public int texture_in;

    public int width;
    public int height;
    /**
     * Once setRenderSize sets it, it stays true and setWidth and setHeight do nothing.
     */
    public boolean customSizeSet;
    public boolean initialized;
    /**
     * Raised on any size change and cleared by onDrawFrame after handleSizeChange, so several
     * changes before one frame give a single call.
     */
    public boolean sizeChanged;

    public float red;
    public float green;
    public float blue;
    public float alpha;

    /**
     * Every instance gets its own buffers, so changing one renderer's quad never touches
     * another's; rotation 0 selects the unrotated row.
     */
    public GLRenderer() {
        setRenderVertices(RENDER_VERTICES);
        textureVertices = new FloatBuffer[TEXTURE_COORDINATES.length];
        for (int i = 0; i < TEXTURE_COORDINATES.length; i++) {
            textureVertices[i] = toFloatBuffer(TEXTURE_COORDINATES[i]);
        }
        curRotation = 0;
    }

    /**
     * glVertexAttribPointer reads from direct, native-order memory at 4 bytes per float, so the 8
     * quad floats take 32 bytes; the position is reset so GL reads from the start.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Replaces the quad drawn by this renderer: four (x, y) pairs in clip space, strip order.
     * A null array is ignored.
     */
    public void setRenderVertices(float[] vertices) {
        if (vertices == null) {
            return;
        }
        renderVertices = toFloatBuffer(vertices);
    }

    public void rotateClockwise90Degrees(int numOfTimes) {
        // Java's % keeps the sign of the left side, so the correction maps negatives into 0..3.
        // From 0, a turn of -1 gives -1 % 4 = -1, then +4 = 3. From 1, a turn of +5 gives 6 % 4 =
        // 2.
        curRotation = (curRotation + numOfTimes) % 4;
        if (curRotation < 0) {
            curRotation += 4;
        }
    }

    public void rotateCounterClockwise90Degrees(int numOfTimes) {
        // Counter-clockwise by n is clockwise by -n, and the negative result is corrected there.
        rotateClockwise90Degrees(-numOfTimes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        // Ignored once a custom size is fixed, and an unchanged value does not raise sizeChanged.
        if (!customSizeSet && this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (!customSizeSet && this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /**
     * Fixes the output size; the sizes of incoming textures no longer change it.
     */
    public void setRenderSize(int width, int height) {
        // The lock is set before the comparison, so it takes hold even when the size is unchanged.
        customSizeSet = true;
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }
    }

    public void setBackgroundColour(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getBackgroundRed() {
        return red;
    }

    public float getBackgroundGreen() {
        return green;
    }

    public float getBackgroundBlue() {
        return blue;
    }

    public float getBackgroundAlpha() {
        return alpha;
    }

    /**
     * Builds the program on the first call and reacts to size changes, then draws.
     */
    public void onDrawFrame() {
        // The program is built before size handling and drawing, so both can rely on the handles.
        // initialized is set only after initWithGLContext returns, so a throw leaves it false and
        // the next frame tries again.
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawFrame();
    }

    public void drawFrame() {
        // With no input texture nothing is cleared or drawn, so the current target keeps its
        // earlier content.
        if (texture_in == 0) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Hook for subclasses; it runs on the GL thread, at most once per frame, before drawFrame.
     */
    public void handleSizeChange() {
    }

    public void initWithGLContext() {
        String vertexShader = getVertexShader();
        String fragmentShader = getFragmentShader();

        // compileShader throws on failure, so a bad source stops here before any program is
        // created.
        vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        programHandle = GLES20.glCreateProgram();
        // A zero handle means GL could not create a program; a failed link also resets the handle
        // to 0, so both cases end in the throw below.
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            // Attribute bindings take effect only at link time, which is why this call sits
            // between attach and link.
            bindShaderAttributes();
            GLES20.glLinkProgram(programHandle);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                Log.e(getClass().getSimpleName(), "link failed: " + GLES20.glGetProgramInfoLog(programHandle));
                // Only the program is deleted; the shader handles stay set, and destroy frees them
                // later.
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        if (programHandle == 0) {
            throw new RuntimeException(getClass().getSimpleName() + ": could not create program");
        }
        initShaderHandles();
    }

    public static int compileShader(int type, String source) {
        // Creates, compiles and checks one shader; it returns a nonzero handle or logs the compile
        // log and throws.
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log.e("GLRenderer", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        if (shader == 0) {
            throw new RuntimeException("could not create shader");
        }
        return shader;
    }

    public void bindShaderAttributes() {
        // Binds the fixed slots 0 and 1; initShaderHandles reads the locations back rather than
        // assuming them.
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    public void initShaderHandles() {
        // GL returns -1 for a name the program lacks, such as a subclass shader without
        // inputImageTexture0, and ignores uniform calls at location -1.
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    public void passShaderValues() {
        renderVertices.position(0);
        // A stride of 8 bytes is 2 floats of 4 bytes, meaning tightly packed (x, y) pairs; the
        // position reset matters because the buffers are reused every frame.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Takes the row for the current rotation, so a rotation set between frames applies at the
        // next draw.
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    /**
     * Turns off the vertex arrays passShaderValues turned on.
     */
    public void disableDrawArray() {
        // drawFrame does not call this, so the arrays stay enabled after each draw unless a caller
        // disables them.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    public String getVertexShader() {
        // Passes the position through unchanged and copies the texture coordinate to the varying,
        // so the quad and the sampling follow the two vertex buffers directly.
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    public String getFragmentShader() {
        // GLES 2.0 fragment shaders have no default float precision, so it is declared; the shader
        // writes the sampled input unchanged.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    /**
     * Makes the next onDrawFrame build the program again (e.g. after the GL context was lost).
     */
    public void reInitialize() {
        // The handles are left as they are; the next onDrawFrame overwrites them with new ones.
        initialized = false;
    }

    public void destroy() {
        // Resetting initialized makes drawing after destroy rebuild the program, and each handle
        // is zeroed after deletion, so a second destroy does nothing.
        initialized = false;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (vertexShaderHandle != 0) {
            GLES20.glDeleteShader(vertexShaderHandle);
            vertexShaderHandle = 0;
        }
        if (fragmentShaderHandle != 0) {
            GLES20.glDeleteShader(fragmentShaderHandle);
            fragmentShaderHandle = 0;
        }
    }

    public static void checkGlError(String op) {
        int error;
        // Loops because GL can hold several error flags; each glGetError call returns and clears
        // one until GL_NO_ERROR.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GLRenderer", op + ": glError " + error);
        }
    }
}
