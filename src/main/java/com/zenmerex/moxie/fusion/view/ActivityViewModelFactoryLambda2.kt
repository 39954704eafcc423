/*
 * Gives a fragment lazy access to its host activity's default ViewModel factory.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda2(private val construct: Fragment) :
	() -> ViewModelProvider.Factory {

	override fun invoke(): ViewModelProvider.Factory {
		// requireActivity throws when the fragment is detached, so invoke only after attachment.
		return construct.requireActivity().run { defaultViewModelProviderFactory }
	}
}
