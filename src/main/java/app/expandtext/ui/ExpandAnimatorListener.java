package app.expandtext.ui;

import android.animation.ValueAnimator;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public
class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandableTextView textView;
    public final boolean expanding;

    public ExpandAnimatorListener(ExpandableTextView textView, boolean expanding) {
        this.textView = textView;
        this.expanding = expanding;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float mAnimatedValue = (Float) valueAnimator.getAnimatedValue();
        //expanding为true时按动画进度递增，否则按动画进度递减
        if (expanding) {
            // With i=3, j=10 and a value of 0.5, this gives 3 + (int)(7*0.5) = 6; the cast
            // truncates.
            ExpandableTextView.a(textView, ExpandableTextView.i(textView) + (int) ((ExpandableTextView.j(textView) - ExpandableTextView.i(textView)) * mAnimatedValue));
        } else if (ExpandableTextView.k(textView)) {
            // This is the same range run backwards through 1 - value, and only while k(textView)
            // is true.
            ExpandableTextView.a(textView, ExpandableTextView.i(textView) + (int) ((ExpandableTextView.j(textView) - ExpandableTextView.i(textView)) * (1 - mAnimatedValue)));
        }
        // The text is set again on every frame, even when neither branch changed the count.
        textView.setText(ExpandableTextView.a(textView, ExpandableTextView.l(textView)));
    }
}
