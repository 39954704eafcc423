/*
 * Hosts the PowderRoomFragment editor: createIntent packs the launch parameters and input uri, and
 * onCreate puts those parameters into the shared launch view model before adding the fragment
 * under the "powder_room" tag. A recreated activity finishes at once instead of restoring.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.PowderRoomLaunchParams
import com.zenmerex.pep.R

class PowderRoomActivity : EditorActivity<PowderRoomFragment>() {

    /**
     * Scoped to this activity, so the fragments' activityViewModels lookups of the same type get
     * this instance and its params.
     */
    private val editorLaunchViewModel by viewModels<EditorLaunchViewModel<PowderRoomLaunchParams>>()

    companion object {

        fun createIntent(
            context: Context,
            launchParams: PowderRoomLaunchParams
        ): Intent {
            val intent = Intent(context, PowderRoomActivity::class.java)
            intent.putExtra("launch_params", launchParams)
            // The read grant covers the data uri set on the next line, letting the receiving
            // activity open the input image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(launchParams.inputSrc.uri, "android.intent.action.PICK")
            return intent
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_powder_room
    }

    override fun getEditor(): PowderRoomFragment? {
        // Looks the fragment up by the same tag used when adding it, so the null check in onCreate
        // prevents a second instance.
        return supportFragmentManager.findFragmentByTag("powder_room") as? PowderRoomFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated; it closes instead of rebuilding
        // the editor from saved state.
        if (savedInstanceState != null) {
            finish()
            return
        }

        // A missing or wrong-typed extra becomes null, and then the view model keeps its current
        // params.
        val launchParams = intent?.getParcelableExtra<PowderRoomLaunchParams>("launch_params") as? PowderRoomLaunchParams
        launchParams?.let {
            editorLaunchViewModel.updateParams(launchParams)
        }

        if (getEditor() == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = PowderRoomFragment()
            val addTransaction = transaction.add(R.id.powder_room_container, fragment, "powder_room")
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.powder_room_container, fragment, "powder_room",
                    addTransaction)
            addTransaction.commit()
        }
    }

}
