package app.expandtext.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public
class ExpandSpan extends ClickableSpan {
    public final ExpandableTextView textView;

    public ExpandSpan(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // Unlike ToggleSpan, toggleStatus, animateLines and refresh run on every click with no
        // isNeedContract check first.
        ExpandableTextView.toggleStatus(textView);
        ExpandableTextView.animateLines(textView);
        ExpandableTextView.refresh(textView);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Colour comes from getExpandTextColor; the default ClickableSpan underline is removed.
        ds.setColor(ExpandableTextView.getExpandTextColor(textView));
        ds.setUnderlineText(false);
    }
}
