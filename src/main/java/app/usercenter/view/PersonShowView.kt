/*
 * List view that can also be told to reload its list from the start.
 */
package app.usercenter.view

import com.tellavo.framework.base.BaseListContract

interface PersonShowView: BaseListContract.View {
    fun refreshList()
}
