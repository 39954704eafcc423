/*
 * Reports completed QQ shares, labelled QQ or Qzone by ShareHelper.qqShare from the last shareToQq
 * call; warnings, errors and cancels are ignored.
 */
package app.share

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QqShareListener : IUiListener {
    override fun onComplete(response: Any?) {
        if (ShareHelper.qqShare) {
            ShareHelper.reportShareSuccess(ShareWay.SHARE_WAY_QQ.desc)
        } else {
            ShareHelper.reportShareSuccess(ShareWay.SHARE_WAY_QZONE.desc)
        }
    }

    override fun onWarning(code: Int) {

    }

    override fun onError(error: UiError?) {

    }

    override fun onCancel() {

    }
}
