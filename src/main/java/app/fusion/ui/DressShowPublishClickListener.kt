/*
 * Handles the dress show publish click. It stops without write-storage permission, copies the
 * input text into the view model as the description, then starts publishing in the unit's
 * lifecycle scope. The description is set before the coroutine is launched, so publishDressShow
 * can read it.
 */
package app.fusion.ui

import android.Manifest
import android.view.View
import android.widget.EditText
import com.tellavo.framework.util.Toaster
import com.tellavo.permission.PermissionUtil
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.DressShowPublisherUnit
import com.zenmerex.pep.R
import kotlinx.coroutines.launch

/**
 * 检查存储权限后把输入框文字交给 viewModel，再在协程中执行 [publishDressShow]。
 */
class DressShowPublishClickListener(
    private val unit: DressShowPublisherUnit,
) : MClickListener() {

    override fun onSingleClick(v: View) {
        val permissionTip = unit.getResString(R.string.android_permission_storage_explanation)
        val hasStorageAuthorization = PermissionUtil.hasPermissions(
            unit.requireContext2(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Without permission only the explanation toast is shown; no request is made here and
        // nothing is published.
        if (!hasStorageAuthorization){
            Toaster.show(permissionTip, 0)
            return
        }
        // A null state holder, a missing view or a non-EditText all give null, so the description
        // falls back to an empty string.
        val editText = unit.stateHolder?.findViewSafely("input") as? EditText
        unit.viewModel.setDesc(editText?.text?.toString() ?: "")
        // lifecycleScope cancels the publish if the unit's lifecycle is destroyed.
        unit.lifecycleScope.launch {
            unit.publishDressShow()
        }
    }
}
