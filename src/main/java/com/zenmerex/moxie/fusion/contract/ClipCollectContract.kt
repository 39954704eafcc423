package com.zenmerex.moxie.fusion.contract

import com.tellavo.framework.mvp.IPresenter

/**
 * Collecting a clip (favourite) and cancelling it; position is the clip's list position, sent along.
 */
interface ClipCollectContract {
    interface Presenter : IPresenter {
        fun collectClip(clipId: String, position: Int)

        fun cancelCollect(clipId: String, position: Int)
    }
}
