/*
 * One shared listener for all dialogs: it reports the tap to VdsAgent and then dismisses whichever
 * dialog fired it, whatever button was pressed.
 */
package com.zenmerex.moxie.fusion.view

import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

object DismissDialogClickListener : DialogInterface.OnClickListener {

    @Instrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
        dialog.dismiss()
    }
}
