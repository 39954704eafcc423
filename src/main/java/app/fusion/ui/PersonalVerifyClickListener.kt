/*
 * On click, asks for READ_PHONE_STATE with the verify description and explanation strings, then
 * starts verification in the fragment. The verify SDK listener is installed only while
 * VerifyInit.initialized is still false, so repeated clicks reuse the first one.
 */
package app.fusion.ui

import android.Manifest
import android.view.View
import app.auth.VerifySdk
import app.auth.VerifySdkHolder
import com.tellavo.framework.ext.MClickListener
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment
import com.zenmerex.pep.R

class PersonalVerifyClickListener(private val fragment: PersonalVerifyFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        val permission = PermissionUtil.Permission(
            Manifest.permission.READ_PHONE_STATE,
            fragment.getString(R.string.android_permission_rps_verify_des),
            fragment.getString(R.string.android_permission_rps_verify_explanation)
        )
        PermissionUtil.getInstance()
            .requestPermission(fragment.requireContext(), permission) { granted, _ ->
                if (granted) {
                    val context = fragment.context
                    // The callback can arrive after the fragment is detached; a null context then
                    // ends it without verifying.
                    if (context == null) {
                        return@requestPermission
                    } else {
                        if (!VerifyInit.initialized) {
                            // The flag is set inside apply, before the new VerifySdk is stored in
                            // the holder.
                            VerifySdkHolder.listener = VerifySdk().apply {
                                VerifyInit.initialized = true
                            }
                        }
                    }
                } else {
                    return@requestPermission
                }
                // Reached only when permission was granted and the fragment still had a context.
                fragment.startVerify()
            }
    }
}
