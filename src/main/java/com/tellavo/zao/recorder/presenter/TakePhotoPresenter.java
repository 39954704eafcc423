/*
 * Photo-taking presenter tied to a Lifecycle through BasePresenter; it stores the view passed to
 * bindView for later calls.
 */
package com.tellavo.zao.recorder.presenter;

import androidx.lifecycle.Lifecycle;

import com.tellavo.framework.mvp.BasePresenter;
import com.tellavo.zao.recorder.ITakePhotoContract;

public class TakePhotoPresenter extends BasePresenter implements ITakePhotoContract.TakePhotoPresenter {

    public ITakePhotoContract.TakePhotoView iView;

    public TakePhotoPresenter(Lifecycle lifecycle) {
        // The Lifecycle goes to BasePresenter, which owns the lifecycle handling.
        super(lifecycle);
    }

    @Override
    public void bindView(ITakePhotoContract.TakePhotoView iView) {
        this.iView = iView;
    }

    @Override
    public void initGuideVideo() {
    }
}
