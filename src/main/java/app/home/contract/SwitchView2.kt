package app.home.contract

import com.tellavo.framework.base.BaseListContract
import com.zenmerex.moxie.home.bean.Switch

/**
 * List view that also receives a Switch, possibly null.
 */
interface SwitchView2 : BaseListContract.View {
    fun onGetSwitch(switch: Switch?)
}
