/*
 * Wraps a SplashActivity as a PrivacyDecisionListener and adds no members.
 */
package app.core

import app.login.PrivacyDecisionListener
import com.zenmerex.moxie.SplashActivity

internal class SplashBridgeImpl(val activity: SplashActivity) : PrivacyDecisionListener {

}
