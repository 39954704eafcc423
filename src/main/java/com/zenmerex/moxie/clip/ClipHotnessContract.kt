/*
 * Declares an empty clip hotness presenter contract built on IPresenter.
 */
package com.zenmerex.moxie.clip

import com.tellavo.framework.mvp.IPresenter

interface ClipHotnessContract {

    interface Presenter: IPresenter {
    }
}
