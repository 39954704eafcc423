/*
 * Handles taps on the laboratory settings list and dispatches on each row's itemInfo.id. Normal
 * rows can clear the stored subscription or the local makeup after a confirmation dialog, log out,
 * or throw a RuntimeException. Arrow rows start an upgrade check or show the theme color picker.
 * Switch rows get no action here, and any id without a case is ignored.
 */
package app.clip.home.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.account.AccountManager
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.home.adapter.SettingArrowModel
import com.zenmerex.moxie.home.adapter.SettingNormalModel
import com.zenmerex.moxie.home.adapter.SettingSwitchModel
import com.zenmerex.moxie.home.view.LaboratoryFragment
import com.zenmerex.moxie.home.view.SelectThemeColorFragment
import com.zenmerex.pep.R
import app.premium.sync.PremiumStore
import app.update.AppInitializer

class LaboratorySettingsClickHook(val fragment: LaboratoryFragment, viewHolderClass: Class<CementViewHolder>)
    : OnClickEventHook<CementViewHolder>(viewHolderClass) {
    /**
     * Each row registers only its root view, so onClick's view argument is always itemView and
     * every branch depends on the model alone.
     */
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }

    override fun onClick(view : View, viewHolder : CementViewHolder, position : Int, rawModel : CementModel<*>) {
        if (rawModel is SettingNormalModel) {
            when(rawModel.itemInfo.id) {
                "subscription" -> {
                    // Only the positive button acts, and the negative one only closes the dialog;
                    // confirming calls clearPremium and then refreshSubscription on the fragment,
                    // in that order.
                    AlertDialog.Builder(fragment.activity!!)
                        .setMessage("清除订阅信息？")
                        .setPositiveButton(fragment.getString(R.string.common_confirm)) { dialog, _ ->
                            PremiumStore.clearPremium()
                            LaboratoryFragment.refreshSubscription(fragment)
                        }
                        .setNegativeButton(fragment.getString(R.string.common_cancel)) { dialog, _ ->
                        }
                        .show()
                }
                "clear_local_beauty" -> {
                    // activity is dereferenced with !!, so this dialog needs the fragment to be
                    // attached; confirming clears LocalBeautyFaceManager and shows a short toast.
                    AlertDialog.Builder(fragment.activity!!)
                        .setMessage("清除本地妆容？")
                        .setPositiveButton(R.string.common_confirm) { dialog, _ ->
                            LocalBeautyFaceManager.clear()
                            Toaster.show("已清除", Toaster.LENGTH_SHORT)
                        }
                        .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                        }
                        .show()
                }
                "login_out" -> AccountManager.instance().logout()
                "crash" -> throw RuntimeException("smock exception")


            }
        } else if (rawModel is SettingArrowModel) {
            when(rawModel.itemInfo.id) {
                "upgrade" -> {
                    AppInitializer.checkUpgrade(true)
                }
                "color_change" -> {
                    val colorDialog = SelectThemeColorFragment.newInstance()
                    // The picker is shown through the activity's support fragment manager under
                    // the "selectColor" tag.
                    colorDialog.show(fragment.activity!!.supportFragmentManager, "selectColor")
                }
            }
        } else if (rawModel is SettingSwitchModel) {
            // switch items have no click action
        }
    }
}
