/*
 * Runs personal verification: fetches verification info on the IO dispatcher while a loading
 * dialog shows, then closes the fragment and passes the token to the verify SDK.
 */
package app.fusion.ui

import app.auth.VerifySdk
import app.auth.VerifySdkHolder
import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersonalVerifyFlow(
    private val sub: PersonalVerifyFragment
) {
    suspend fun run() {

        sub.loadingDialog.show()
        // Only the fetch leaves the calling context; the dialog calls before and after it stay on
        // the caller's dispatcher.
        val verifyInfo = withContext(Dispatchers.IO) {
            sub.verifyViewModel.fetchVerifyInfo()
        }
        sub.loadingDialog.dismiss()

        // A null result ends the flow with the fragment still open.
        if (verifyInfo == null) {
            return
        }

        sub.dismiss()

        (VerifySdkHolder.listener as VerifySdk).authorize(
            sub.requireActivity(),
            verifyInfo.verifyToken,
            PersonalVerifyCallback(sub, verifyInfo)
        )
    }
}
