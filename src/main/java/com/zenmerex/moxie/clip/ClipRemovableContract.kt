/*
 * Declares an empty presenter contract for removable clips, built on IPresenter.
 */
package com.zenmerex.moxie.clip

import com.tellavo.framework.mvp.IPresenter

interface ClipRemovableContract {

    interface Presenter: IPresenter {

    }
}
