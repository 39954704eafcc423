/*
 * Returns the wrapped fragment itself, for APIs that want a fragment supplier.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class FragmentSelfProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
