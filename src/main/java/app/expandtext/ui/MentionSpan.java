/*
 * Clickable span for a mention in an ExpandableTextView. A click is logged through VdsAgent and
 * passed to the view's link listener, with no navigation of its own. The text is drawn in the
 * view's mention colour.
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

public class MentionSpan extends ClickableSpan {
    public final ExpandableTextView textView;

    /**
     * The url is read from this object at click time, so a change made to it after construction
     * shows up in the callback.
     */
    public final TextContent.SpanInfo spanInfo;

    public MentionSpan(ExpandableTextView textView, TextContent.SpanInfo spanInfo) {
        this.textView = textView;
        this.spanInfo = spanInfo;
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // When getLinkClickListener(textView) is null, the click is ignored.
        if (ExpandableTextView.getLinkClickListener(textView) != null) {
            // Mentions are reported as MENTION_TYPE with spanInfo.url and a null third argument,
            // while SelfLinkSpan passes name and id instead.
            ExpandableTextView.getLinkClickListener(textView).onLinkClickListener(LinkType.MENTION_TYPE, spanInfo.url, null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is skipped; the colour comes from getMentionTextColor, with no underline.
        ds.setColor(ExpandableTextView.getMentionTextColor(textView));
        ds.setUnderlineText(false);
    }
}
