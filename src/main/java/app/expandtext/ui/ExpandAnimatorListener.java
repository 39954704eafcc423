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
            // With a limit of 3, a full count of 10 and a value of 0.5, this gives 3 + (int)(7*0.5) = 6; the cast
            // truncates.
            ExpandableTextView.setCurrentLines(textView, ExpandableTextView.getLimitLines(textView) + (int) ((ExpandableTextView.getFullLineCount(textView) - ExpandableTextView.getLimitLines(textView)) * mAnimatedValue));
        } else if (ExpandableTextView.isContracted(textView)) {
            // This is the same range run backwards through 1 - value, and only while isContracted(textView)
            // is true.
            ExpandableTextView.setCurrentLines(textView, ExpandableTextView.getLimitLines(textView) + (int) ((ExpandableTextView.getFullLineCount(textView) - ExpandableTextView.getLimitLines(textView)) * (1 - mAnimatedValue)));
        }
        // The text is set again on every frame, even when neither branch changed the count.
        textView.setText(ExpandableTextView.formatContent(textView, ExpandableTextView.getContent(textView)));
    }
}
