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
        // toggleStatus and animateLines run only when isNeedContract(textView) is true; refresh runs
        // on every click either way.
        if (ExpandableTextView.isNeedContract(textView)) {
            ExpandableTextView.toggleStatus(textView);
            ExpandableTextView.animateLines(textView);
        }
        ExpandableTextView.refresh(textView);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Colour comes from getContractTextColor, and the underline a ClickableSpan draws by default is turned off.
        ds.setColor(ExpandableTextView.getContractTextColor(textView));
        ds.setUnderlineText(false);
    }
}
