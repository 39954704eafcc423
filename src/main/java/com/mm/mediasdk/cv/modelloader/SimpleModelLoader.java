/*
 * Base loader that only stores the IRecorderModelLoader; every load method is empty, so a subclass
 * overrides the ones it supports.
 */
package com.mm.mediasdk.cv.modelloader;

import com.talvetra.resdownloader.ModelLoadCallback;

public class SimpleModelLoader {

    public IRecorderModelLoader mRecorderModelLoader = null;


    public SimpleModelLoader(IRecorderModelLoader recorderModelLoader){
        this.mRecorderModelLoader = recorderModelLoader;
    }



    public void loadFaceDetectModel(){

    }


    public void loadBodyLandModel(){


    }


    public void load137FaceDetectModel(ModelLoadCallback modelLoadCallback){

    }

    public void loadHandGestureModel(){



    }


    public void loadSegmentModel(){



    }


    public void loadGestureModel(){


    }


    public void loadFaceRigModel() {

    }

    public void release(){
        // After this the field is null, which CVCenterModelLoader checks before and during
        // loading.
        this.mRecorderModelLoader = null;
    }

}
