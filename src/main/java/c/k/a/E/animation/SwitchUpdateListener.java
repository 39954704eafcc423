/*
 * Passes each animated value to the switch button as its new slider position.
 */
package c.k.a.E.animation;

import android.animation.ValueAnimator;

import com.zenmerex.moxie.widget.swicthButton.MomoSwitchButton;

/**
 * 开关属性变化监听
 */
public class SwitchUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MomoSwitchButton button;

    public SwitchUpdateListener(MomoSwitchButton button) {
        this.button = button;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as ofFloat; an int animator would throw a
        // ClassCastException here.
        float animatedValue = (float) animation.getAnimatedValue();
        MomoSwitchButton.updateSliderX(button, animatedValue);
    }
}
