/*
 * Returns the host activity's default ViewModel factory for a fragment, on demand.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda22(private val construct: Fragment) :
	() -> ViewModelProvider.Factory {

	override fun invoke(): ViewModelProvider.Factory {
		// Calling this before the fragment is attached throws, because of requireActivity.
		return construct.requireActivity().run { defaultViewModelProviderFactory }
	}
}
