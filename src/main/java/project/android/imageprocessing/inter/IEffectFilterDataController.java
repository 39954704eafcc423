/*
 * Declares how an effect filter's time ranges are added, removed, listed and cleared, along with
 * its tag, the filter that draws it and its global switch. Play time arrives through
 * IVideoTrackTime.
 */
package project.android.imageprocessing.inter;

import java.util.List;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;

/**
 * A filter that applies either to the whole video (global) or only inside its effect time ranges.
 */
public interface IEffectFilterDataController extends IVideoTrackTime {
    void addEffectTimeInfo(EffectTimeBean effectTime);

    void removeLast(EffectTimeBean effectTime);

    List<EffectTimeBean> getEffectTimeList();

    void clearEffectTimeInfos();

    Object getFilterTag();

    BasicFilter getBasicFilter();

    void setGlobalEffect(boolean globalEffect);
}
