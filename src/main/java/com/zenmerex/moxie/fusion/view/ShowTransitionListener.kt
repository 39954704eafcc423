/*
 * Calls onDismissFinished on unit when the transition ends, so unit must be assigned before then.
 */
package com.zenmerex.moxie.fusion.view

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

	class ShowTransitionListener: TransitionListenerAdapter() {

		lateinit var unit: DressShowPublisherUnit

		override fun onTransitionEnd(transition: Transition) {
			unit.onDismissFinished()
		}

	}
