/*
 * Feeds ARCore frames into an image-render pipeline, with the AR input filter created once and
 * used as the starting filter. setFrameInfo must run after onInitFilters, since it wires the size
 * and the listener only when the filter exists. It must also run before setARInfo, which reads the
 * stored size.
 */
package com.talvetra.moment.render;

import com.core.glcore.config.Size;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.talvetra.moment.gpufilter.ARCoreInputFilter;

public class ARInputRender extends ImageRender {
    public Size imageInfo;

    public ARCoreInputFilter arCoreInputFilter;

    private void setArInfoUpdateListener(ARCoreInputFilter.OnArcoreUpateListener listener){
        if (arCoreInputFilter != null){
            arCoreInputFilter.setListener(listener);
        }
    }

    @Override
    public void onInitFilters() {
        if (null == arCoreInputFilter){
            // Created only when absent, so repeated initialisation keeps the same filter and its
            // listener.
            arCoreInputFilter = new ARCoreInputFilter();
        }
        setStartedFilter(arCoreInputFilter);
    }

    public void setARInfo(Session session, int rotation) {
        if (null != arCoreInputFilter){
            arCoreInputFilter.setARInfo(session, imageInfo.getWidth(), imageInfo.getHeight(), rotation);
        }
    }

    @Override
    public void setFrameInfo(Size imageInfo) {
        this.imageInfo = imageInfo;
        if (null != arCoreInputFilter) {
            arCoreInputFilter.setRenderSize(this.imageInfo.getWidth(), this.imageInfo.getHeight());

            // Each AR update is forwarded to this renderer's updateFrameInfo.
            ARCoreInputFilter.OnArcoreUpateListener listener = new ARCoreInputFilter.OnArcoreUpateListener() {
                @Override
                public void onUpdate(Frame frame, Session session) {
                    updateFrameInfo(frame,session);
                }
            };

            setArInfoUpdateListener(listener);
        }
    }

}
