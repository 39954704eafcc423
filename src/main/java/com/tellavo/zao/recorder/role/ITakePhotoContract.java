/*
 * Declares the take-photo MVP contract: a presenter that binds to an empty view type and sets up
 * the guide video.
 */
package com.tellavo.zao.recorder.role;

import com.tellavo.framework.mvp.IView;

public interface ITakePhotoContract {

    interface TakePhotoView extends IView {

    }

    interface TakePhotoPresenter {
        void initGuideVideo();

        void bindView(TakePhotoView takePhotoView);
    }
}
