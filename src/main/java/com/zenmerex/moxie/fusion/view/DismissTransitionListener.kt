/*
 * Ends a transition by calling onDismissFinished on unit, which must be assigned before the
 * transition ends.
 */
package com.zenmerex.moxie.fusion.view

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

	class DismissTransitionListener: TransitionListenerAdapter() {

		lateinit var unit: DressShowPublisherUnit

		override fun onTransitionEnd(transition: Transition) {
			unit.onDismissFinished()
		}

	}
