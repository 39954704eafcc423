/*
 * Builds a Matrix that scales an image of sourceSize toward targetSize around a pivot point.
 * computeMatrix maps a ScalableType to one of three strategies: stretch by target/source on each
 * axis, fit, or fill. Each strategy passes two scale factors and an Anchor to createPivotMatrix,
 * which turns the anchor into a pivot in source coordinates. Both sizes are read on every call, so
 * replacing the public fields changes later results. A zero dimension yields infinite or NaN
 * factors.
 */
package ui.panorama;

import android.graphics.Matrix;
import android.util.Size;

/**
 * Computes the scaling matrix for a given {@link ScalableType} from the size of the source
 * image and the size of the target.
 */
public class ImageScaler {
  public Size sourceSize;
  public Size targetSize;

  /**
   * Creates the Image Scaler with the required tuble.
   *
   * @param sourceSize Size of the Source Image
   * @param targetSize Size of the Target Image
   */
  public ImageScaler(Size sourceSize, Size targetSize) {
    this.sourceSize = sourceSize;
    this.targetSize = targetSize;
  }

  /**
   * Computes the matrix for the scaling between source size and target size.
   * @param scalableType Defines the Scale Type for the computation
   * @return The computed Scaling Matrix
   */
  public Matrix computeMatrix(ScalableType scalableType) {
    // Cases follow the declaration order of ScalableType.
    switch (scalableType.ordinal()) {

      // Same factors as createStretchMatrix with LEFT_TOP; for example, source 200x100 into target
      // 400x300 gives scales 2 and 3 about the origin.
      case 0:
        return createPivotMatrix((float) targetSize.getWidth() / (float) sourceSize.getWidth(),
                (float) targetSize.getHeight() / (float) sourceSize.getHeight(), Anchor.LEFT_TOP);
      case 1:
        // A scale of 1 on both axes makes the matrix the identity.
        return createPivotMatrix(1, 1, Anchor.LEFT_TOP);

      case 2:
        return createFitMatrix(Anchor.LEFT_TOP);
      case 3:
        return createFitMatrix(Anchor.CENTER);
      case 4:
        return createFitMatrix(Anchor.RIGHT_BOTTOM);

      case 5:
        return createStretchMatrix(Anchor.LEFT_TOP);
      case 6:
        return createStretchMatrix(Anchor.LEFT_CENTER);
      case 7:
        return createStretchMatrix(Anchor.LEFT_BOTTOM);
      case 8:
        return  createStretchMatrix(Anchor.CENTER_TOP);
      case 9:
        return  createStretchMatrix(Anchor.CENTER);
      case 10:
        return  createStretchMatrix(Anchor.CENTER_BOTTOM);
      case 11:
        return  createStretchMatrix(Anchor.RIGHT_TOP);
      case 12:
        return  createStretchMatrix(Anchor.RIGHT_CENTER);
      case 13:
        return createStretchMatrix(Anchor.RIGHT_BOTTOM);

      case 14:
        return createFillMatrix(Anchor.LEFT_TOP);
      case 15:
        return createFillMatrix(Anchor.LEFT_CENTER);
      case 16:
        return createFillMatrix(Anchor.LEFT_BOTTOM);
      case 17:
        return createFillMatrix(Anchor.CENTER_TOP);
      case 18:
        return createFillMatrix(Anchor.CENTER);
      case 19:
        return createFillMatrix(Anchor.CENTER_BOTTOM);
      case 20:
        return createFillMatrix(Anchor.RIGHT_TOP);
      case 21:
        return createFillMatrix(Anchor.RIGHT_CENTER);
      case 22:
        return createFillMatrix(Anchor.RIGHT_BOTTOM);

      case 23:
      // Stretches when the target height is no larger than both the source width and the source
      // height, otherwise fits; for example, source 400x300 with target 200x250 stretches, while
      // target 200x350 fits.
      if(targetSize.getHeight() <= sourceSize.getWidth() &&
        targetSize.getHeight() <= sourceSize.getHeight()){
        return  createStretchMatrix(Anchor.LEFT_TOP);
      }else {
          return createFitMatrix(Anchor.LEFT_TOP);
      }
      case 24:
        // Same test as the case above, pivoting on the centre; the next case pivots on the
        // bottom-right.
        if(targetSize.getHeight() <= sourceSize.getWidth() &&
          targetSize.getHeight() <= sourceSize.getHeight()){
        return  createStretchMatrix(Anchor.CENTER);
        }else {
            return createFitMatrix(Anchor.CENTER);
        }

      case 25:
        if(targetSize.getHeight() <= sourceSize.getWidth() &&
          targetSize.getHeight() <= sourceSize.getHeight()){
        return createStretchMatrix(Anchor.RIGHT_BOTTOM);
        }else {
            return createFitMatrix(Anchor.RIGHT_BOTTOM);
        }
      }
      // Reached for any ordinal not listed above, so callers must handle a null matrix.
      return null;
  }

  /**
   * Takes the smaller of the two source/target ratios and divides it by each ratio, so that axis
   * keeps scale 1 and the other shrinks; for example, source 200x100 into 100x100 gives ratios 2
   * and 1, so the scales are 0.5 and 1.
   */
  public final Matrix createFitMatrix(Anchor anchor) {
    float insetWidth = (float) sourceSize.getWidth() / (float) targetSize.getWidth();
    float insetHeight = (float) sourceSize.getHeight() / (float) targetSize.getHeight();
    float biggerScale = Math.min(insetWidth, insetHeight);
    return createPivotMatrix(biggerScale / insetWidth, biggerScale / insetHeight, anchor);
  }

  /**
   * Uses separate target/source ratios per axis, so the source maps exactly onto the target size
   * and its aspect ratio is ignored.
   */
  public final Matrix createStretchMatrix(Anchor anchor) {
    return createPivotMatrix((float) targetSize.getWidth() / (float) sourceSize.getWidth(),
            (float) targetSize.getHeight() / (float) sourceSize.getHeight(), anchor);
  }

  /**
   * setScale with a pivot keeps the point (midX, midY) fixed while everything else scales toward
   * or away from it.
   */
  public final Matrix createScaleMatrix(float scaleX, float scaleY, float midX, float midY) {
    Matrix matrix = new Matrix();
    matrix.setScale(scaleX, scaleY, midX, midY);
    return matrix;
  }

  /**
   * Anchors are placed in source coordinates; for example, on a 200x100 source CENTER pivots on
   * (100, 50) and RIGHT_BOTTOM on (200, 100).
   */
  public final Matrix createPivotMatrix(float scaleX, float scaleY, Anchor anchor) {
    switch (anchor) {
      case LEFT_TOP:
        return createScaleMatrix(scaleX, scaleY, 0.0F, 0.0F);
      case LEFT_CENTER:
        return createScaleMatrix(scaleX, scaleY, 0.0F, sourceSize.getHeight() / 2.0F);
      case LEFT_BOTTOM:
        return createScaleMatrix(scaleX, scaleY, 0.0F, (float) sourceSize.getHeight());
      case CENTER_TOP:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth() / 2.0F, 0.0F);
      case CENTER:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth() / 2.0F,
                sourceSize.getHeight() / 2.0F);
      case CENTER_BOTTOM:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth() / 2.0F, sourceSize.getHeight());
      case RIGHT_TOP:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth(), 0.0F);
      case RIGHT_CENTER:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth(), sourceSize.getHeight() / 2.0F);
      case RIGHT_BOTTOM:
        return createScaleMatrix(scaleX, scaleY, sourceSize.getWidth(), sourceSize.getHeight());
    }
    throw new IllegalArgumentException("Illegal PivotPoint");
  }

  /**
   * Works like createFitMatrix but with max, so the axis with the larger ratio keeps scale 1 and
   * the other grows; for example, source 200x100 into 100x100 gives scales 1 and 2.
   */
  public final Matrix createFillMatrix(Anchor anchor) {
    float insetWidth = (float) sourceSize.getWidth() / (float) targetSize.getWidth();
    float insetHeight = (float) sourceSize.getHeight() / (float) targetSize.getHeight();
    float smallerScale = Math.max(insetWidth, insetHeight);
    return createPivotMatrix(smallerScale / insetWidth, smallerScale / insetHeight, anchor);
  }
}
