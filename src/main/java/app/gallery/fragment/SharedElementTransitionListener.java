/*
 * Cleans up after the activity's shared element exit transition. When the transition ends or is
 * cancelled, this listener removes itself from it and clears the activity's exit
 * SharedElementCallback, so that callback is not used for later exits. Nothing happens if the
 * fragment has no activity by then, and start, pause and resume are ignored.
 */
package app.gallery.fragment;

import android.app.SharedElementCallback;
import android.transition.Transition;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public class SharedElementTransitionListener implements Transition.TransitionListener {
    public final MediaPickerFragment fragment;

    public SharedElementTransitionListener(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().getWindow().getSharedElementExitTransition().removeListener(this);
            fragment.getActivity().setExitSharedElementCallback((SharedElementCallback) null);
        }
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // Cancel gets the same cleanup as end, so the listener and callback are removed either
        // way.
        if (fragment.getActivity() != null) {
            fragment.getActivity().getWindow().getSharedElementExitTransition().removeListener(this);
            fragment.getActivity().setExitSharedElementCallback((SharedElementCallback) null);
        }
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }
}
