/*
 * Builds a three-step transition: affected views fade out, then their bounds and transforms
 * animate together, then they fade back in.
 */
package com.zenmerex.moxie.fusion.transition;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import placeholder.EmptyMarker;

public class EditorTransition extends TransitionSet {
    public EditorTransition() {
        // Sequential ordering starts each child only after the previous one ends, so the layout
        // change plays while the views are faded out.
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT))
            .addTransition(new BoundsTransformSet(null))
            .addTransition(new Fade(Fade.IN));
    }
    
    private static class BoundsTransformSet extends TransitionSet {
        public BoundsTransformSet(EmptyMarker marker) {
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds()).addTransition(new ChangeTransform());
        }
    }
}
