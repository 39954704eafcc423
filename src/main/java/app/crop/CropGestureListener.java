/*
 * Turns pinch and drag gestures into changes of the crop view's image matrix while keeping the
 * image over the crop window. During a pinch, onScale swaps the previous running scale for the new
 * one, and uses the view's gesture-scale value to remember what it applied. onScaleEnd resets that
 * value to 1 and folds the factor into the zoom. onGestureEnd also resets it and rescales the
 * image to cover the window. onScroll clamps each move against the window edges, and every handler
 * returns early when the view has no bitmap.
 */
package app.crop;

import android.graphics.RectF;

import app.core.graphics.BitmapUtils;

import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.moxie.crop.widget.ScalableImage;

/**
 * Gesture listener that moves and zooms the image under the crop window.
 */
public class CropGestureListener extends ScalableImage.ScalableImageGestureListener {

	/** The cropping image view the gesture listener is attached to. */
	public final com.zenmerex.moxie.crop.widget.CropImageView mCropImageView;

	/**
	 * State lives in the view and is reached through CropImageView's static accessors, so the
	 * listener keeps none of its own.
	 */
	public CropGestureListener(com.zenmerex.moxie.crop.widget.CropImageView cropImageView) {
		mCropImageView = cropImageView;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) { //缩放
		
		if (CropImageView.getBitmap(mCropImageView) == null) return;
		
		// scaleFactor is the gesture's running total, clamped below by the minimum factor and
		// above by maxZoom / zoom, so zoom times it stays within maxZoom. Example: maxZoom 4, zoom
		// 2 and factor 3 give min(2, 3) = 2.
		float newScale = Math.min(CropImageView.getMaxZoom(mCropImageView) / CropImageView.getZoom(mCropImageView), Math.max(CropImageView.getMinScaleFactor(mCropImageView), scaleFactor));
		// Undo the scale applied earlier in this gesture
		CropImageView.getImageMatrix(mCropImageView).postScale(1f/ CropImageView.getGestureScale(mCropImageView), 1f/ CropImageView.getGestureScale(mCropImageView),focusX,focusY);
		//调整到最新的倍数
		CropImageView.getImageMatrix(mCropImageView).postScale(newScale, newScale, focusX, focusY);
		CropImageView.updateImageBounds(mCropImageView);
		// The value is stored only after the undo step has used the old one, so the next event
		// undoes exactly this factor.
		CropImageView.setGestureScale(mCropImageView, newScale);
		CropImageView.getImageView(mCropImageView).setImageMatrix(CropImageView.getImageMatrix(mCropImageView));
		
		CropImageView.setImageReset(mCropImageView, false);
		CropImageView.getCropOverlayView(mCropImageView).invalidate();
	}

	@Override
	public void onScaleEnd(float scaleFactor, float focusX, float focusY) {
		
		if (CropImageView.getBitmap(mCropImageView) == null) return;
		
		// Reset so the next pinch does not undo the scale this one left in the matrix.
		CropImageView.setGestureScale(mCropImageView, 1);
		
		float curScale = CropImageView.getZoom(mCropImageView);
		// Example: zoom 2 and factor 1.5 store 3; the listener below then gets 2 / 3.
		float newScale = Math.min(CropImageView.getMaxZoom(mCropImageView), 
				CropImageView.getZoom(mCropImageView) * scaleFactor);
		CropImageView.setZoom(mCropImageView, newScale);
		if (CropImageView.getTransformListener(mCropImageView) != null) {
			CropImageView.getTransformListener(mCropImageView).onZoomed(curScale/ CropImageView.getZoom(mCropImageView), focusX, focusY);
		}
	}

	@Override
	public void onGestureEnd(float velocityX, float velocityY) { //图像修复
		
		if (CropImageView.getBitmap(mCropImageView) == null) return;
		
		CropImageView.setGestureScale(mCropImageView, 1);
		
		RectF rect = CropImageView.getCropOverlayView(mCropImageView).getCropWindowRect();
        //图片当前大小不够,图片放大到可以剪裁
        float deltaScaleWidth = rect.width() / BitmapUtils.getRectWidth(mCropImageView.imagePoints);
        float deltaScaleHeight = rect.height() / BitmapUtils.getRectHeight(mCropImageView.imagePoints);
        float deltaScale = Math.max(deltaScaleWidth, deltaScaleHeight);
        CropImageView.scaleToCover(mCropImageView, deltaScale);
	}

	@Override
	public boolean onScroll(float distanceX, float distanceY) {
		
		if (CropImageView.getBitmap(mCropImageView) == null) return false;
		
		RectF rect = CropImageView.getCropOverlayView(mCropImageView).getCropWindowRect();

        float deltaLeft = rect.left - BitmapUtils.getRectLeft(mCropImageView.imagePoints);
        float deltaRight = rect.right - BitmapUtils.getRectRight(mCropImageView.imagePoints);
        float deltaTop = rect.top - BitmapUtils.getRectTop(mCropImageView.imagePoints);
        float deltaBottom = rect.bottom - BitmapUtils.getRectBottom(mCropImageView.imagePoints);

		float disX = -distanceX;
		// Clamps the move to [deltaRight, deltaLeft] so an image edge that starts outside the
		// window cannot be moved past the window edge. Example: with deltaLeft 10 and deltaRight
		// -30, a move of 25 becomes 10 and a move of -50 becomes -30.
		float translateX = Math.min(deltaLeft, Math.max(deltaRight, disX));
		float disY = -distanceY;
		float translateY = Math.min(deltaTop, Math.max(deltaBottom, disY));
        CropImageView.getImageMatrix(mCropImageView).postTranslate(translateX, translateY);
        CropImageView.updateImageBounds(mCropImageView);
        CropImageView.getImageView(mCropImageView).setImageMatrix(CropImageView.getImageMatrix(mCropImageView));
        
        CropImageView.setImageReset(mCropImageView, false);
		
		if (CropImageView.getTransformListener(mCropImageView) != null) {
			// Reports the requested, unclamped move, not the translation actually applied.
			CropImageView.getTransformListener(mCropImageView).onMoved(disX, disY);
		}
		CropImageView.getCropOverlayView(mCropImageView).invalidate();
		return true;
	}
	
	/**
	 * Nothing happens on release; scale bookkeeping is settled in onScaleEnd and onGestureEnd.
	 */
	@Override
	public void onRelease() { //双指释放
		
	}
}
