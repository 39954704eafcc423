/*
 * Function object that always returns the fragment it was built with.
 */
package app.cardpreview.callback

import androidx.fragment.app.Fragment

class FragmentOwnerLazy(private val fragment: Fragment) : () -> Fragment {

    override fun invoke() = fragment
}
