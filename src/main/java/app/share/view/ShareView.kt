package app.share.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.share.bean.ShareAlterInfo
import com.zenmerex.moxie.share.bean.ShareConfigInfo

interface ShareView : IView {

    /**
     * Extra request parameters supplied by the view for share calls.
     */
    fun getExtraParams(): HashMap<String, Any>?

    /**
     * share key details interface
     * */
    fun showAlterInfo(shareKey: String, alterInfo: ShareAlterInfo)

    /**
     * show share config data
     * */
    fun showConfigInfo(source: String, info: ShareConfigInfo, shareWay: String)

    /**
     * show share url
     * */
    fun showShareUrl(shareWay: String, title: String, content: String)

    /**
     * dismiss view
     * */
    fun dismiss()
}
