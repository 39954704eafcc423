/*
 * Photo-editing presenter tied to a Lifecycle through BasePresenter; it keeps the view passed to
 * bindView.
 */
package com.tellavo.zao.recorder.presenter;

import androidx.lifecycle.Lifecycle;

import com.tellavo.framework.mvp.BasePresenter;
import com.tellavo.zao.recorder.IPhotoEditContract;

public class PhotoEditPresenter extends BasePresenter implements IPhotoEditContract.IPhotoEditPresenter {

    public IPhotoEditContract.IPhotoEditView iView;
    /**
     * volatile, so a path written on one thread is visible to reads on another.
     */
    public volatile String rectBmpSourcePath;


    public PhotoEditPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void bindView(IPhotoEditContract.IPhotoEditView iView) {
        this.iView = iView;
    }


}
