/*
 * Keeps the switch button's animating flag in step with the animator: it is set on start and
 * cleared on both cancel and end.
 */
package c.k.a.E.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zenmerex.moxie.widget.swicthButton.MomoSwitchButton;

/**
 * 开关动画监听
 */
public class SwitchAnimatorListener extends AnimatorListenerAdapter {
    public final MomoSwitchButton button;

    public SwitchAnimatorListener(MomoSwitchButton button) {
        this.button = button;
    }

    /**
     * A cancelled animator also reports its end, so after a cancel the flag is cleared twice, both
     * times to the same value.
     */
    @Override public void onAnimationCancel(Animator animation) {
        MomoSwitchButton.setAnimating(button, false);
    }

    @Override public void onAnimationEnd(Animator animation) {
        MomoSwitchButton.setAnimating(button, false);
    }

    @Override public void onAnimationStart(Animator animation) {
        MomoSwitchButton.setAnimating(button, true);
    }
}
