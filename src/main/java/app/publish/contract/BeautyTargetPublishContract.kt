/*
 * Declares two presenter interfaces, both extending IPresenter, that the two makeup publishers
 * implement.
 */
package com.zenmerex.moxie.publish.contract

import com.tellavo.framework.mvp.IPresenter

interface BeautyTargetPublishContract {

  interface Presenter : IPresenter {

  }

  interface PresenterV2 : IPresenter {
  }
}
