/*
 * Supplies a still image as the first stage of a chain drawn into a GLTextureView. A Bitmap, a
 * resource or a file is decoded on the caller's thread. Its size becomes the render size,
 * newBitmap is raised and a render is requested. The next drawFrame, on the GL thread, uploads the
 * bitmap into texture_in and then hands on to the base class. loadImage, drawFrame and destroy
 * share the bitmap and the flag under this object's lock.
 */
package project.android.imageprocessing.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.util.CommonUtils;

import com.galravan.mdlog.MDLog;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import project.android.imageprocessing.GLTextureView;
import project.android.imageprocessing.helper.ImageHelper;

public class ImageResourceInput4GLTextureView extends GLTextureOutputRenderer {

	public Bitmap bitmap;
	public Context context;
	public int imageHeight;
	public int imageWidth;
	public boolean newBitmap;
	public GLTextureView view;

	{
		// This runs before every constructor body, so all three constructors start with
		// frame-buffer reuse switched off.
		frameBufferReuseable = false;
	}

	public ImageResourceInput4GLTextureView(GLTextureView view, Bitmap bitmap) {
		this.view = view;
		// These are four sets of texture coordinates, each eight floats listing the unit square's
		// corners as (s, t) pairs in a different order. Only this constructor replaces the
		// inherited textureVertices.
		FloatBuffer afloatbuffer[] = new FloatBuffer[4];
		float af1[] = {
				0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 
		};
		// A float takes four bytes, so eight floats need a 32-byte direct buffer. position(0)
		// after put rewinds the buffer so GL reads from the first value.
		afloatbuffer[0] = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(4 * af1.length));
		afloatbuffer[0].put(af1).position(0);
		float af2[] = {
				1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 
		};
		afloatbuffer[1] = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(4 * af2.length));
		afloatbuffer[1].put(af2).position(0);
		float af3[] = {
				1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 
		};
		afloatbuffer[2] = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(4 * af3.length));
		afloatbuffer[2].put(af3).position(0);
		float af4[] = {
				0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 
		};
		afloatbuffer[3] = CommonUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(4 * af4.length));
		afloatbuffer[3].put(af4).position(0);
		textureVertices = afloatbuffer;
		this.setImage(bitmap);
	}

	public ImageResourceInput4GLTextureView(GLTextureView view, Context context, int resId) {
		// context must be set before setImage(resId), which reads resources through it.
		this.context = context;
		this.view = view;
		this.setImage(resId);
	}

	public ImageResourceInput4GLTextureView(GLTextureView view, String imageFilePath) {
		this.view = view;
		this.setImage(imageFilePath);
	}

	private synchronized void loadImage(final Bitmap bitmap) {
		this.bitmap = bitmap;
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		// The size is taken here, off the GL thread, so the render size is known before any
		// texture exists. The upload waits for drawFrame.
		setRenderSize(imageWidth, imageHeight);
		newBitmap = true;
		view.requestRender();
	}

	private void loadTexture() {
		// The previous upload is freed first, so repeated setImage calls do not pile up textures.
		if (texture_in != 0) {
			GLES20.glDeleteTextures(1, new int[] { texture_in }, 0);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				texture_in = ImageHelper.bitmapToTexture(bitmap);
			} catch (final IllegalArgumentException e) {
				// The flag is cleared even on failure, which stops drawFrame from retrying the
				// upload on every frame.
				newBitmap = false;
				MDLog.printErrStackTrace("LoadTexture", e);
				return;
			}

			newBitmap = false;
			markAsDirty();
		} else {
			newBitmap = false;
		}
	}

	@Override
	public synchronized void destroy() {
		super.destroy();
		if (texture_in != 0) {
			GLES20.glDeleteTextures(1, new int[] { texture_in }, 0);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// The flag is raised so a later drawFrame calls loadTexture again. With the bitmap gone,
		// that call only clears the flag.
		newBitmap = true;
	}

	@Override
	synchronized public void drawFrame() {
		if (newBitmap) {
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

	@Override
	public void releaseFrameBuffer() {
		super.releaseFrameBuffer();
		// This calls the base destroy rather than this class's, so the bitmap survives while the
		// GL texture is released.
		super.destroy();
		if (texture_in != 0) {
			GLES20.glDeleteTextures(1, new int[] { texture_in }, 0);
		}
	}

	public void setImage(Bitmap bitmap) {
		loadImage(bitmap);
	}

	public void setImage(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The image is decoded at its own pixel size, without density scaling, so the render size
		// matches the source.
		options.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, options);
		loadImage(bmp);
	}

	public void setImage(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
		// A path that fails to decode leaves the current image and render size unchanged.
		if (bmp == null) {
			return;
		}
		loadImage(bmp);
	}

}
