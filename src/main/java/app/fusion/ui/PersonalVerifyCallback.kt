/*
 * An AuthCallback built from a verify fragment and info, neither of which it keeps as a property.
 */
package app.fusion.ui

import app.auth.AuthCallback
import com.zenmerex.moxie.fusion.bean.VerifyInfo
import com.zenmerex.moxie.fusion.view.PersonalVerifyFragment

class PersonalVerifyCallback(fragment: PersonalVerifyFragment, t: VerifyInfo) : AuthCallback
