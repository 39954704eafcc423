package app.home.contract

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.home.bean.Switch

/**
 * List view that also receives the Switch of a loaded page.
 */
interface SwitchView2 : BaseListContract.View {
    fun onGetSwitch(switch: Switch)
}
