/*
 * Hands back the same fragment instance it was built with on every call.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment

class FragmentGetter(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
