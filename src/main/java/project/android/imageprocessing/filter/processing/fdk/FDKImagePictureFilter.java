/*
 * Wraps the bitmap blend filter so its drawing can be limited to a list of time intervals, and
 * passes its input through untouched outside them. Callers feed it intervals with
 * addEffectTimeInfo, the frame time with setTimeStamp and a global switch with setGlobalEffect,
 * and onDrawFrame reads all three on each frame. drawFrame then hands the framebuffer texture to
 * every non-null target while holding listLock.
 */
package project.android.imageprocessing.filter.processing.fdk;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class FDKImagePictureFilter extends BitmapBlendFilter implements IEffectFilterDataController {
	/**
	 * Effect intervals checked by onDrawFrame when the global switch is off; an empty list means
	 * no frame gets the effect.
	 */
	public List<EffectTimeBean> mEffectTimeList=new ArrayList<EffectTimeBean>();
	public long mCurrentTime=0;
	/**
	 * While true, every frame is blended regardless of the interval list or mCurrentTime.
	 */
	public boolean mGlobalEffect=true;
	public boolean isFirstTime=true;

	@Override
	public void addEffectTimeInfo(EffectTimeBean vEffectTimeBean) {
		if(this.mEffectTimeList!=null){
			this.mEffectTimeList.add(vEffectTimeBean);
		}
	}

	@Override
	public void clearEffectTimeInfos() {
		if (mEffectTimeList != null && mEffectTimeList.size() > 0) {
			mEffectTimeList.clear();
		}
	}


    @Override
    public void drawFrame() {
        // Only a dirty frame is re-rendered; otherwise the existing framebuffer texture is sent on
        // as it is.
        if (dirty) {
            drawSub();
        }

        onDrawFinished();

        synchronized (listLock) {
            lockRenderBufferCountTimes(targets.size());
            for (GLTextureInputRenderer target : targets) {
                // With no glFrameBuffer there is no texture to hand over, so every target is
                // skipped.
                if (target == null || glFrameBuffer == null)
                    continue;
                target.newTextureReady(glFrameBuffer.getTexture_out()[0], this, dirty);
            }
        }
    }

    @Override
	public List<EffectTimeBean> getEffectTimeList() {
		// Returns a copy, so callers can change the returned list without changing the intervals
		// this filter uses.
		List<EffectTimeBean> list = new ArrayList<EffectTimeBean>(mEffectTimeList.size());
		list.addAll(mEffectTimeList);
		return list;
	}

	@Override
	public Object getFilterTag() {
		return FDKImagePictureFilter.class;
	}

	@Override
	public void onDrawFrame() {
		if (mGlobalEffect) {
				super.onDrawFrame();
		}else {
			if (mEffectTimeList!=null&&mEffectTimeList.size()>0) {
				boolean isOn=false;
			    for (int i = 0; i < mEffectTimeList.size(); i++) {
					// Bounds are inclusive: with an interval of 1000 to 2000, timestamps 1000 and
					// 2000 both draw the effect, and 2001 does not.
					if (mCurrentTime>=mEffectTimeList.get(i).mStartTime&&mCurrentTime<=mEffectTimeList.get(i).mEndTime) {
						super.onDrawFrame();
                        isFirstTime=false;
                        isOn=true;
					}
				}
                if (!isOn){
                    isFirstTime=true;
                    // outside every effect interval: pass the input texture through
                    for (GLTextureInputRenderer target : targets) {
                        if (target == null)
                            continue;
                        target.newTextureReady(texture_in, this, true);
                    }
                }
			}else {
				for (GLTextureInputRenderer target : targets) {
					if (target == null)
						continue;
					target.newTextureReady(texture_in, this, true);
				}
			}
		}
	}


	@Override
	public void removeLast(EffectTimeBean vEffectTimeBean) {
		if (mEffectTimeList!=null&&mEffectTimeList.size()>0) {
			mEffectTimeList.remove(vEffectTimeBean);
		}
	}

	@Override
	public void setGlobalEffect(boolean vGlobalEffect) {
		mGlobalEffect=vGlobalEffect;
	}

	@Override
	public void setTimeStamp(long vTimeStamp) {
		this.mCurrentTime=vTimeStamp;
	}

    @Override
    public BasicFilter getBasicFilter() {
        return null;
    }
}
