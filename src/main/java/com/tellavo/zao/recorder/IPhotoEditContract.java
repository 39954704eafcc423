/*
 * Declares the photo-editing view and presenter; the presenter gets its view through bindView.
 */
package com.tellavo.zao.recorder;

import com.tellavo.framework.mvp.IPresenter;
import com.tellavo.framework.mvp.IView;

public interface IPhotoEditContract {

    interface IPhotoEditView extends IView {

    }

    interface IPhotoEditPresenter extends IPresenter {
        void bindView(IPhotoEditView iView);
    }
}
