// Stand-in for ImageViewTouch's it.sephiroth.android.library.imagezoom.ImageViewTouch (not on Maven
// Central): no pinch zoom; a tap reaches the single-tap listener.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private OnImageViewTouchSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        super(context);
        init();
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Any click fires it at once, unlike ImageViewTouch's double-tap wait; a later
        // setOnClickListener drops it.
        super.setOnClickListener(v -> {
            if (singleTapListener != null) {
                singleTapListener.onSingleTapConfirmed();
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }
}
