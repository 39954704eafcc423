/*
 * A factory function that builds a new MoxieLoading dialog for the login activity each time it is
 * invoked.
 */
package app.login

import com.zenmerex.moxie.login.LoginActivity
import com.zenmerex.moxie.widget.MoxieLoading

class LoadingDialogCreator(private val activity: LoginActivity) : () -> MoxieLoading {
    override fun invoke(): MoxieLoading {
        return MoxieLoading(activity)
    }
}
