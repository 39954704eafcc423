/*
 * Declares the presenter contract type for the clothes panel.
 */
package com.zenmerex.moxie.fusion.contract

import com.tellavo.framework.mvp.IPresenter

interface ClothesPanelContract {

    interface Presenter : IPresenter
}
