/*
 * Implements PrivacyDialog.PrivacyListener and holds an optional PrivacyDecisionListener.
 */
package app.login

import com.zenmerex.moxie.login.PrivacyDialog

class PrivacyDialogListener(val listener: PrivacyDecisionListener?) : PrivacyDialog.PrivacyListener {

}
