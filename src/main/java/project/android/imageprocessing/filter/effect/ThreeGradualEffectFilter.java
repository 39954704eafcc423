/*
 * Drives a timed transition between two bitmaps inside a filter group. The first bitmap goes
 * through the before adapter, is scaled and colour-mapped by a lookup table, and then enters input
 * 0 of the downward filter. The end bitmap enters input 1 directly. Each frame, setTimeStamp
 * supplies the time, and newTextureReady turns the time elapsed since setTransferFieldImage into
 * the downward filter's offset and mixture.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util.CommonUtils;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.ImageColorChangingFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ThreeGradualEffectFilter extends GroupFilter implements IVideoTrackTime {

    /**
     * Set by startAnimation; until then frames pass through without offset or mixture updates.
     */
    public boolean hasChanged = false;
    /**
     * -1 means no start time yet; the next frame copies currentTime here, so elapsed time counts
     * from that frame.
     */
    public long lastFrameTime = -1;
    public final float timeMargin = 600.0f; // 合取时间
    public long currentTime = -1;
    public float offset = 0.0f;
    public float mixture = 0.0f;
    public final float offsetMargin = 0.333f; // 偏移量
    public Bitmap lookup;
    public String lookupPath;
    /**
     * True until the decoded lookup bitmap has been handed to the colour filter, so that hand-off
     * happens once.
     */
    public boolean noBitmap = true;

    public FrameAdpterBlurFilter frameAdaptFilterBefore;
    public FrameAdpterBlurFilter frameAdaptFilterAfter;
    public DownwardFilter downwardFilter;
    public ImageColorChangingFilter imageColorChangingFilter;
    public ImageScaleFilter imageScaleFilter;

    public ThreeGradualEffectFilter() {
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        downwardFilter = new DownwardFilter();
        imageColorChangingFilter = new ImageColorChangingFilter();
        imageScaleFilter = new ImageScaleFilter();

        frameAdaptFilterBefore.addTarget(imageScaleFilter);
        imageScaleFilter.addTarget(imageColorChangingFilter);

        imageColorChangingFilter.addTarget(downwardFilter);
        frameAdaptFilterAfter.addTarget(downwardFilter);
        // The colour-mapped first branch is texture 0 and the second branch is texture 1.
        downwardFilter.registerFilterLocation(imageColorChangingFilter, 0);
        downwardFilter.registerFilterLocation(frameAdaptFilterAfter, 1);
        downwardFilter.addTarget(this);

        downwardFilter.setMixture(0.2f);
        imageScaleFilter.setScale(0.9259259f);

        // Both adapters receive the group's incoming texture; only the downward filter's output
        // leaves the group.
        this.registerInitialFilter(frameAdaptFilterBefore);
        this.registerInitialFilter(frameAdaptFilterAfter);
        this.registerTerminalFilter(downwardFilter);
    }

    private boolean exist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return CommonUtils.fileExists(path);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Runs after the child filters are torn down; nulling the field makes a second destroy
        // skip the recycle.
        if (lookup != null && !lookup.isRecycled()) {
            lookup.recycle();
            lookup = null;
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean isNew) {
        if (lookup != null && noBitmap) {
            imageColorChangingFilter.setLookupBitmap(lookup);
            imageColorChangingFilter.setIntensity(1);
            noBitmap = false;
        }
        if (lastFrameTime == -1) {
            lastFrameTime = currentTime;
        }
        if (hasChanged) {
            // Example: sub=950 gives offset 950/1500≈0.633 and mixture 0.2+750/1500=0.7; mixture
            // caps at 1 from 1400 and offset from 1500.
            long sub = currentTime - lastFrameTime;
            if (sub < 1500) {
                offset = sub / 1500.0f;
            } else {
                offset = 1.0f;
            }
            if (sub < 200) {
                mixture = 0.2f;
            } else {
                mixture = 0.2f + (sub - 200) / 1500.0f;
            }
            if (mixture > 1) {
                mixture = 1.0f;
            }
            downwardFilter.setOffset(offset);
            downwardFilter.setMixture(mixture);
        }
        super.newTextureReady(texture, source, isNew);
    }

    private synchronized void startAnimation() {
        // Forces the next frame to become the new start, and leaves the downward filter at offset
        // 0 and mixture 0.2, the values for elapsed time 0.
        lastFrameTime = -1;
        hasChanged = true;
        downwardFilter.setOffset(offset);
        downwardFilter.setMixture(0.2f);
        downwardFilter.setOffset(0.0f);
    }

    public synchronized void setLookupPath(String dir) {
        // If the file is missing, lookup keeps its previous value.
        lookupPath = dir + "/lookup3.jpg";
        if (exist(lookupPath)) {
            // Decoded here but applied to the colour filter only on the next frame, through
            // noBitmap.
            lookup = BitmapFactory.decodeFile(lookupPath);
        }
    }

    @Override
    public void setTimeStamp(long currentTimeStamp) {
        // Must be set before each frame, because newTextureReady reads currentTime to work out the
        // elapsed time.
        currentTime = currentTimeStamp;
    }

    public void setTransferFieldImage(Bitmap first, Bitmap end) {
        // first feeds the scaled, colour-mapped branch and end feeds the direct branch; the
        // animation restarts even when either adapter is null.
        if(frameAdaptFilterBefore != null && frameAdaptFilterAfter != null) {
            frameAdaptFilterBefore.setImageInfo(first);
            frameAdaptFilterAfter.setImageInfo(end);
        }

        startAnimation();
    }
}
