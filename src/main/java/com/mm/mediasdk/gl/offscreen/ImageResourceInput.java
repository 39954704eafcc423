/*
 * Turns a bitmap, image file or app resource into a GL texture source for the filter chain.
 * Loading happens in two steps. loadImage records the size, builds texture coordinates, sets
 * newBitmap and requests a render. The next drawFrame then uploads the texture before drawing.
 * destroy and releaseFrameBuffer free the GL texture, and only destroy recycles the bitmap.
 */
package com.mm.mediasdk.gl.offscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class ImageResourceInput extends GLTextureOutputRenderer {
	public Context context;
	public OffscreenRenderer renderer;
	public Bitmap bitmap;
	public int imageWidth, imageHeight;
	/**
	 * Set when a bitmap still has to be uploaded; drawFrame checks it and loadTexture clears it.
	 */
	public boolean newBitmap;

	 
	public ImageResourceInput(OffscreenRenderer glView, Context ctx, int resourceId) {
		super();
		context = ctx;
		renderer = glView;
		setImage(resourceId);
	}
	
	public ImageResourceInput(OffscreenRenderer glView, String filePath) {
		super();
		renderer = glView;
		setImage(filePath);
	}

	public ImageResourceInput(OffscreenRenderer glView, Bitmap bitmap) {
		super();
		renderer = glView;
		setImage(bitmap);
	}
	
	/**
	 * inScaled false keeps the decoded pixel size; a failed decode leaves the current image
	 * unchanged.
	 */
	public void setImage(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
		if (bmp == null) {
			return;
		}
		loadImage(bmp);
	}
	
	/**
	 * Needs context, which only the resource constructor sets.
	 */
	public void setImage(int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		loadImage(BitmapFactory.decodeResource(context.getResources(), resourceId, options));
	}
	
	public void setImage(Bitmap bitmap) {
		loadImage(bitmap);
	}
	
	/**
	 * bitmap and renderer must be non-null; only CPU-side state changes here, and the texture
	 * upload waits for drawFrame.
	 */
	private void loadImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.imageWidth = bitmap.getWidth();
		this.imageHeight = bitmap.getHeight();
		setRenderSize(imageWidth, imageHeight);
		this.newBitmap = true;
		
		// Four orderings of the unit-square corners, each a quarter turn of the one before:
		// mapping (x,y) to (y,1-x) turns entry 0's (0,1),(1,1),(0,0),(1,0) into entry 1's
		// (1,1),(1,0),(0,1),(0,0).
		textureVertices = new FloatBuffer[4];
		float[] tempFloats1 = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
		textureVertices[0] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(tempFloats1.length * 4)).put(tempFloats1);
		textureVertices[0].position(0);
		float[] tempFloats2 = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
		textureVertices[1] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(tempFloats2.length * 4)).put(tempFloats2);
		textureVertices[1].position(0);
		float[] tempFloats3 = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
		textureVertices[2] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(tempFloats3.length * 4)).put(tempFloats3);
		textureVertices[2].position(0);
		float[] tempFloats4 = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
		textureVertices[3] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(tempFloats4.length * 4)).put(tempFloats4);
		textureVertices[3].position(0);
		
		renderer.requestRender();
	}
	
	/**
	 * Deletes any earlier texture before uploading, so a replaced image does not leave its old
	 * texture allocated.
	 */
	private void loadTexture() {
		if(texture_in != GLES20.GL_NONE) {
			int[] textures = new int[1];
			textures[0] = texture_in;
			GLES20.glDeleteTextures(1, textures, 0);
		}
		
		texture_in = ImageHelper.bitmapToTexture(bitmap);

		newBitmap = false;
		markAsDirty();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(texture_in != GLES20.GL_NONE) {
			int[] textures = new int[1];
			textures[0] = texture_in;
			GLES20.glDeleteTextures(1, textures, 0);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		newBitmap = true;
	}
	
	@Override
	public void drawFrame() {
		// The upload happens here, on the draw path, because loadImage can be called from the
		// constructor or a setter.
		if(newBitmap) {
			loadTexture();
		} 
		super.drawFrame();
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Unlike destroy, this frees only GL objects and keeps the bitmap.
	 */
	@Override
	public void releaseFrameBuffer() {
		super.releaseFrameBuffer();
		super.destroy();
		if (texture_in != GLES20.GL_NONE) {
			int[] textures = new int[1];
			textures[0] = texture_in;
			GLES20.glDeleteTextures(1, textures, 0);
		}
	}
}
