/*
 * Clickable span for SELF-type links in an ExpandableTextView. A click is logged through VdsAgent
 * and forwarded to the view's link listener. The text is drawn in the view's self colour, without
 * underline.
 */
package app.expandtext.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.expandtext.model.TextContent;
import app.expandtext.type.LinkType;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelfLinkSpan extends ClickableSpan {
    public final ExpandableTextView textView;
    public final TextContent.SpanInfo spanInfo;

    public SelfLinkSpan(ExpandableTextView textView, TextContent.SpanInfo spanInfo) {
        this.textView = textView;
        this.spanInfo = spanInfo;
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // When getLinkClickListener(textView) is null, the click does nothing and there is no fallback.
        if (ExpandableTextView.getLinkClickListener(textView) != null) {
            // SELF links send spanInfo.name and spanInfo.id, the fields filled by the
            // five-argument SpanInfo constructor; url plays no part here.
            ExpandableTextView.getLinkClickListener(textView).onLinkClickListener(LinkType.SELF, spanInfo.name, spanInfo.id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // As in the other link spans, super.updateDrawState is skipped and only colour and
        // underline are set.
        ds.setColor(ExpandableTextView.getSelfTextColor(textView));
        ds.setUnderlineText(false);
    }
}
