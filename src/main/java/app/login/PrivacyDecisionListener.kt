/*
 * Declares a listener interface with no methods, passed on to PrivacyDialogListener.
 */
package app.login

interface PrivacyDecisionListener {

}
