// Stand-in for the native CV SDK's com.talvetra.cvcenter.CVCenter (the centre that loads the mmcv
// models and builds the native detectors, which exist nowhere here). The stubs cannot see the app's
// types, so the config (a com.mm.base.SDKConfig), the model loader (a ModelResourceManager.ModelLoader)
// and the listener (a DetectorListener.OnDetectorPreparedListener) are taken as Object.
package com.talvetra.cvcenter;

import android.content.Context;

public class CVCenter {

    private static final CVCenter INSTANCE = new CVCenter();

    private Context context;
    private Object config;
    private Object modelLoader;

    public static CVCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Object config) {
        this.context = context;
        this.config = config;
    }

    public void setModelLoader(Object modelLoader) {
        this.modelLoader = modelLoader;
    }

    /**
     * Prepares the detectors of the given types (DetectorConstance codes) and tells the listener
     * which are ready. No native detector exists here, so none is prepared and the listener is
     * never told.
     */
    public void prepareDetector(Object listener, int... detectorTypes) {
    }
}
