// Stand-in for ImageViewTouch's it.sephiroth.android.library.imagezoom.ImageViewTouchBase (not on Maven
// Central): a plain ImageView; the display type picks the matching scale type, there is no zooming.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        NONE,
        FIT_TO_SCREEN,
        FIT_IF_BIGGER,
        FIT_HEIGHT,
        FIT_WIDTH
    }

    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        // FIT_WIDTH and FIT_HEIGHT also give FIT_CENTER: the whole image fits, not just the named
        // side.
        setScaleType(type == DisplayType.NONE ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
    }
}
