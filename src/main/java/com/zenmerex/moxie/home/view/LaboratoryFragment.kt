/*
 * Shows a list of settings rows in a SimpleCementAdapter, plus three footer text views (version,
 * subscription-device ID, device ID) that copy their value to the clipboard on long press.
 * initView wires the views and adapter and registers for theme colour callbacks. initData then
 * builds the rows once and records the adapter positions of the theme row and the subscription
 * row. changeColor patches the theme row in place, and updateSubscriptionItem does the same for
 * the subscription row on each resume or through refreshSubscription. The theme listener is
 * removed in onDestroy.
 */
package com.zenmerex.moxie.home.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.clip.home.ui.LaboratorySettingsClickHook
import app.device.DeviceIds
import app.fusion.config.FusionConfig
import app.premium.sync.PremiumStore
import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.recyclerView.LoadMoreRecyclerView
import com.tellavo.framework.theme.ThemeChangeListener
import com.tellavo.framework.theme.ThemeColorManage
import com.tellavo.framework.util.Toaster
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.SettingArrowModel
import com.zenmerex.moxie.home.adapter.SettingLineModel
import com.zenmerex.moxie.home.adapter.SettingNormalModel
import com.zenmerex.moxie.home.adapter.SettingSwitchModel
import com.zenmerex.moxie.home.bean.SettingItemInfo
import com.zenmerex.pep.R

class LaboratoryFragment : BaseFragment(), ThemeChangeListener {
    companion object {
        /**
         * Lets outside code refresh the private subscription row; it has no effect until initData
         * has recorded that row's position.
         */
        fun refreshSubscription(fragment: LaboratoryFragment) = fragment.updateSubscriptionItem()
    }

    /**
     * The positions stored in subscriptionIndex and colorIndex are positions in this adapter, so
     * they hold only if it was empty when initData added its rows.
     */
    val adapter = SimpleCementAdapter()

    /**
     * Assigned in initView; reading any of these views earlier throws
     * UninitializedPropertyAccessException, so initData must run after initView.
     */
    lateinit var rvSetting: LoadMoreRecyclerView
    lateinit var tvVersionInfo: TextView
    lateinit var tvSubDeviceInfo: TextView
    lateinit var tvDeviceInfo: TextView
    /**
     * Stays -1 until initData runs, which makes updateSubscriptionItem do nothing; afterwards it
     * is 8, the position of the subscription row.
     */
    private var subscriptionIndex = -1
    /**
     * Stays -1 until initData runs; afterwards it is 5, the position of the theme colour row that
     * changeColor patches.
     */
    private var colorIndex = -1
    override fun getLayout(): Int {
        return R.layout.fragment_laboratory
    }

    /**
     * Adds the expiry date to the label only when PremiumStore reports the server premium check as
     * passing, and otherwise returns the no-subscription text; context!! throws if the fragment is
     * not attached.
     */
    private fun getSubscriptionText(): String {
        return if (PremiumStore.isServerPremiumOk()) {
            context!!.getString(R.string.subscription_expire_date) + "：" + PremiumStore.getExpireDate()
        } else {
            context!!.getString(R.string.no_subscription_info)
        }
    }


    private fun updateSubscriptionItem() {
        // The check skips the update while the index is still -1, before the rows exist.
        if (subscriptionIndex > 0) {
            val model = adapter.getModel(subscriptionIndex)
            model?.run {
                // If the stored position holds a row of another type, the type check fails and
                // nothing is changed.
                if (this is SettingNormalModel) {
                    this.itemInfo.name = getSubscriptionText()
                    // notifyModelChanged rebinds only this row, so the new text shows without
                    // rebuilding the list.
                    adapter.notifyModelChanged(this)
                }
            }
        }
    }

    /**
     * ThemeColorManage calls this after initView registers the fragment. It writes the new colour
     * string into the theme row and rebinds it, the same in-place patch that
     * updateSubscriptionItem uses.
     */
    override fun changeColor(color: String) {
        if (colorIndex > 0) {
            val model = adapter.getModel(colorIndex)
            model?.run {
                if (this is SettingArrowModel) {
                    this.itemInfo.color = color
                    adapter.notifyModelChanged(this)
                }
            }
        }
    }

    override fun initView(contentView: View) {
        rvSetting = contentView.findViewById(R.id.rv_settting_item)
        tvVersionInfo = contentView.findViewById(R.id.tv_version_info)
        tvSubDeviceInfo = contentView.findViewById(R.id.tv_sub_device_info)
        tvDeviceInfo = contentView.findViewById(R.id.tv_device_info)
        rvSetting.layoutManager = LinearLayoutManager(context)
        rvSetting.adapter = adapter
        // The hook receives this fragment and applies to every CementViewHolder in the list.
        adapter.addEventHook(LaboratorySettingsClickHook(this,CementViewHolder::class.java))
        // This registration is paired with removeListener in onDestroy, so ThemeColorManage stops
        // calling back once the fragment is destroyed.
        ThemeColorManage.addListener(this)
    }

    private fun copyToClipboard(content: String) {
        // The clip is plain text with a null label; without an attached context the cast of null
        // to ClipboardManager throws.
        val clip: ClipData = ClipData.newPlainText(null, content)
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)

    }

    override fun initData() {
        // Rows are added in display order, and each stored index is taken as dataList.size just
        // before its row is added, so it equals that row's position.
        val dataList = mutableListOf<CementModel<*>>()
        val model1TestData = SettingItemInfo("test1")
        model1TestData.name = "实验1"
        model1TestData.isCheck = true
        model1TestData.isFirstItem = true
        val model1 = SettingSwitchModel(model1TestData)
        dataList.add(model1)

        val model1Test = SettingItemInfo("test2")
        model1Test.name = "实验2"
        model1Test.isCheck = false
        dataList.add(SettingLineModel())
        val model11 = SettingSwitchModel(model1Test)
        dataList.add(model11)

        val modelBody = SettingItemInfo("body_detect")
        modelBody.name = "用人脸检测模拟人体检测"
        // The switch state is read from storage under the key body_detect and is false when
        // nothing has been stored.
        modelBody.isCheck = FusionConfig.storageDelegate.getBool("body_detect", false)
        modelBody.isFirstItem = true
        val modelBodyTest = SettingSwitchModel(modelBody)
        dataList.add(modelBodyTest)

        val clearSaveData = SettingItemInfo("clear_local_beauty")
        clearSaveData.name = "清除本地妆容"
        val clearData = SettingNormalModel(clearSaveData)
        dataList.add(clearData)

        // Five rows come before this one (three switches, a divider and the clear row), so
        // colorIndex becomes 5.
        colorIndex = dataList.size
        val testData = SettingItemInfo("color_change")
        testData.name = "配色主题"
        testData.isFirstItem = true
        val testModel = SettingArrowModel(testData)
        dataList.add(testModel)

        val updateData = SettingItemInfo("upgrade")
        updateData.name = "检查更新"
        updateData.isFirstItem = true
        val updateModel = SettingArrowModel(updateData)
        dataList.add(updateModel)

        val crashData = SettingItemInfo("crash")
        crashData.name = "模拟意外退出"
        crashData.isFirstItem = true
        val crashModel = SettingNormalModel(crashData)
        dataList.add(crashModel)

        // With the theme, upgrade and crash rows added, the list now holds 8 rows, so the
        // subscription row sits at position 8.
        subscriptionIndex = dataList.size
        val subscriptionData = SettingItemInfo("subscription")
        // The text is computed here once; updateSubscriptionItem recomputes it on every resume.
        subscriptionData.name = getSubscriptionText()
        subscriptionData.isFirstItem = true
        val subscriptionModel = SettingNormalModel(subscriptionData)
        dataList.add(subscriptionModel)

        dataList.add(SettingLineModel())
        val settingLogout = SettingItemInfo("login_out")
        settingLogout.name = "退出登录"
        val loginOutModel = SettingNormalModel(settingLogout)
        dataList.add(loginOutModel)

        // All rows go in with one bulk add; the stored indexes depend on the adapter being empty
        // before this call.
        adapter.addDataList(dataList)
        tvVersionInfo.text = "版本：3.3.2(450)"
        // Returning true consumes the long press; the copied text is the same version literal that
        // the view shows.
        tvVersionInfo.setOnLongClickListener {
            copyToClipboard("3.3.2(450)")
            Toaster.show("版本号已复制到剪切板", Toaster.LENGTH_SHORT)
            true
        }
        tvSubDeviceInfo.text = "订阅设备信息：${DeviceIds.getUserId(context!!)}"
        tvSubDeviceInfo.setOnLongClickListener {
            // The user ID is fetched again when the copy happens, and !! throws if DeviceIds
            // returns null.
            copyToClipboard(DeviceIds.getUserId(context!!)!!)
            Toaster.show("订阅设备ID已复制到剪切板", Toaster.LENGTH_SHORT)
            true
        }
        tvDeviceInfo.text = "设备信息：${DeviceIds.getMmuid2()}"
        tvDeviceInfo.setOnLongClickListener {
            copyToClipboard(DeviceIds.getMmuid2())
            Toaster.show("设备ID已复制到剪切板", Toaster.LENGTH_SHORT)
            true
        }
    }

    override fun onDestroy() {
        // The listener is unregistered before super runs, so no theme callback reaches the
        // fragment during teardown.
        ThemeColorManage.removeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The subscription row is refreshed each time the fragment resumes.
        updateSubscriptionItem()
    }
}
