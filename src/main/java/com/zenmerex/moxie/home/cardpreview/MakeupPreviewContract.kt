/*
 * Presenter contract for the makeup preview list, adding one load call.
 */
package com.zenmerex.moxie.home.cardpreview

import com.tellavo.framework.base.BaseListContract

interface MakeupPreviewContract {
    interface Presenter : BaseListContract.Presenter {
        fun load()
    }
}
