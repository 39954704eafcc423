/*
 * Makes Material bottom sheet fragments build the touch-tolerant BottomSheetDialog with the
 * fragment's theme; a context must be attached.
 */
package com.tellavo.framework.view

import android.app.Dialog
import android.os.Bundle

open class BottomSheetDialogFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, theme)
    }

}
