/*
 * Declares the photo-taking view and presenter; the presenter gets its view through bindView and
 * sets up the guide video.
 */
package com.tellavo.zao.recorder;

import com.tellavo.framework.mvp.IView;

public interface ITakePhotoContract {

    interface TakePhotoView extends IView {

    }

    interface TakePhotoPresenter {
        void bindView(TakePhotoView iView);

        void initGuideVideo();
    }
}
