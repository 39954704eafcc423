package app.expandtext.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ToggleSpan extends ClickableSpan {
    public final ExpandableTextView textView;

    public ToggleSpan(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // n and o run only when m(textView) is true; p runs on every click either way.
        if (ExpandableTextView.m(textView)) {
            ExpandableTextView.n(textView);
            ExpandableTextView.o(textView);
        }
        ExpandableTextView.p(textView);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Colour comes from q, and the underline a ClickableSpan draws by default is turned off.
        ds.setColor(ExpandableTextView.q(textView));
        ds.setUnderlineText(false);
    }
}
