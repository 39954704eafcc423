/*
 * Covers the case release leaves open: a release during the fade defers hiding to the fade's end.
 */
package app.core.ui.widget.switchbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the background fade-in of a {@link SwitchRippleDrawable}: when it ends after the
 * finger has been lifted, the ripple is hidden.
 */
public class RippleFadeListener extends AnimatorListenerAdapter {
    public final SwitchRippleDrawable ripple;

    public RippleFadeListener(SwitchRippleDrawable ripple) {
        this.ripple = ripple;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs on cancel, so a cancelled fade after release hides the ripple
        // too.
        if (ripple.released) {
            ripple.hide();
        }
    }
}
