/*
 * Overlay blend filter whose effect can be confined to time intervals. With the global switch off,
 * a frame is blended only when mCurrentTime falls inside a stored interval, and otherwise
 * texture_in is forwarded to the targets unchanged. Intervals, the timestamp and the switch are
 * set through the controller methods before a frame is drawn.
 */
package project.android.imageprocessing.filter.processing.fdk;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.blend.OverlayBlendFilter;
import project.android.imageprocessing.inter.IEffectFilterDataController;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class FDKOverlayBlendFilter extends OverlayBlendFilter implements IEffectFilterDataController {

	public List<EffectTimeBean> mEffectTimeList=new ArrayList<EffectTimeBean>();
	public long mCurrentTime=0;
	/**
	 * Defaults to true, so a new filter blends every frame until setGlobalEffect(false) is called.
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
	public List<EffectTimeBean> getEffectTimeList() {
		// Copies the list so that later add, clear or remove calls on this filter do not show up
		// in a list already handed out.
		List<EffectTimeBean> list = new ArrayList<EffectTimeBean>(mEffectTimeList.size());
		list.addAll(mEffectTimeList);
		return list;
	}

	@Override
	public Object getFilterTag() {
		return FDKOverlayBlendFilter.class;
	}

	@Override
	public void onDrawFrame() {
		if (mGlobalEffect) {
				super.onDrawFrame();
		}else {
			if (mEffectTimeList!=null&&mEffectTimeList.size()>0) {
				boolean isOn=false;
				for (int i = 0; i < mEffectTimeList.size(); i++) {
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
				// No intervals at all gives pass-through, the same as a timestamp outside every
				// interval.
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
		// Removes the first element equal to the given bean; a bean not in the list leaves it
		// unchanged.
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
        return this;
    }
}
