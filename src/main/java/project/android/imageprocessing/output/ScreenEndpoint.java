/*
 * Final stage of the pipeline. Each texture passed to newTextureReady is drawn at once over the
 * whole canvas as one four-vertex strip. A projection matrix scales it so it keeps its aspect
 * ratio and sits centred, with the background colour around it. The render size comes from
 * setOutputSize, else the canvas size, else the pipeline's size, and is chosen when the GL context
 * is set up.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;
import android.opengl.Matrix;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class ScreenEndpoint extends GLRenderer implements GLTextureInputRenderer {

	public int canvasHeight;
	public int canvasWidth;

	public FastImageProcessingPipeline rendererContext;
	public int renderHeight;
	public int renderWidth;

	public ScreenEndpoint(final FastImageProcessingPipeline context) {
		rendererContext = context;
	}

	@Override
	public void drawFrame() {
		// Nothing is drawn until a source has delivered a texture.
		if (texture_in == 0) {
			return;
		}
		GLES20.glViewport(0, 0, canvasWidth, canvasHeight);
		GLES20.glUseProgram(programHandle);
		GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		passShaderValues();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void initShaderHandles() {
		super.initShaderHandles();
		// This name must match the uniform declared in getVertexShader.
		projectMatrixHandle = GLES20.glGetUniformLocation(programHandle, "projectMatrix");
	}

	@Override
	public void initWithGLContext() {
		if (renderWidth > 0 && renderHeight > 0) {
			setRenderSize(renderWidth, renderHeight);
		} else if (canvasWidth > 0 && canvasHeight > 0) {
			setRenderSize(canvasWidth, canvasHeight);
		} else {
			setRenderSize(rendererContext.getWidth(), rendererContext.getHeight());
		}
		super.initWithGLContext();
	}

	@Override
	public void newTextureReady(int textureId, GLTextureOutputRenderer source, boolean available) {
		texture_in = textureId;
		onDrawFrame();
	}

	public float[] project = new float[16];
	public int projectMatrixHandle = 0;

	@Override
	public String getVertexShader() {
		return "attribute vec4 position;\n" + "attribute vec2 inputTextureCoordinate;\n" + "varying vec2 textureCoordinate;\n" + "uniform mat4 projectMatrix;\n" + "void main() {\n" + "  textureCoordinate = inputTextureCoordinate;\n" + "   gl_Position = projectMatrix * position;\n" + "}\n";
	}

	@Override
	public void passShaderValues() {
		super.passShaderValues();

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

		float width = getWidth();
		float heigth = getHeight();
		// scale is the largest factor that fits the whole image inside the canvas, and the ortho
		// bounds then give the unit quad the image's shape. For example, a 1080x1920 canvas and a
		// 1000x1000 image give scale 1.08. The x bounds are ±1.0 and the y bounds are ±1.92/1.08 ≈
		// ±1.78. The quad fills the width and 1920/1.78 ≈ 1080 pixels of the height, which makes a
		// centred square.
		float scale = Math.min(canvasWidth / width, canvasHeight / heigth);

		Matrix.setIdentityM(project, 0);
		Matrix.orthoM(project, 0, -canvasWidth / width / scale, canvasWidth / width / scale, -canvasHeight / heigth / scale, canvasHeight / heigth / scale, -1.0f, 1.0f);
		GLES20.glUniformMatrix4fv(projectMatrixHandle, 1, false, project, 0);
	}

	public void setCanvasSize(int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
	}

	public void setOutputSize(int width, int height) {
		renderWidth = width;
		renderHeight = height;
		setRenderSize(width, height);
		// The canvas falls back to the output size only while no canvas size has been set.
		if(canvasWidth<=0||canvasHeight<=0){
			setCanvasSize(width, height);
		}
	}

}
