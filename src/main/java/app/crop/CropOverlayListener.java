/*
 * Crop window change listener that only stores the crop image view it is built with; the class
 * body declares no callback methods.
 */
package app.crop;

import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.moxie.crop.widget.CropOverlayView;

public class CropOverlayListener
        implements CropOverlayView.CropWindowChangeListener {

    public final com.zenmerex.moxie.crop.widget.CropImageView cropView;

    public CropOverlayListener(com.zenmerex.moxie.crop.widget.CropImageView cropView) {
        this.cropView = cropView;
    }
}
