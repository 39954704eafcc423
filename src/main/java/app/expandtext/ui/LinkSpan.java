/*
 * Clickable span for an outer link inside an ExpandableTextView. On click it reports to VdsAgent,
 * then hands spanInfo.url to the view's link listener if one is set. Otherwise it opens the url
 * itself with an ACTION_VIEW intent. It is drawn in the view's link colour, without underline.
 */
package app.expandtext.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.expandtext.model.TextContent;
import app.expandtext.type.LinkType;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LinkSpan extends ClickableSpan {
    public final ExpandableTextView textView;

    public final TextContent.SpanInfo spanInfo;

    public LinkSpan(ExpandableTextView textView, TextContent.SpanInfo spanInfo) {
        this.textView = textView;
        this.spanInfo = spanInfo;
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        if (ExpandableTextView.getLinkClickListener(textView) != null) {
            // When getLinkClickListener(textView) is set, the url goes to it and no activity is started here.
            ExpandableTextView.getLinkClickListener(textView).onLinkClickListener(LinkType.LINK_TYPE, spanInfo.url, null);
        } else {
            // In this fallback path the system picks an app able to view the parsed url.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required when the context from getContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(spanInfo.url));
            // startActivity throws ActivityNotFoundException when no app can handle the uri.
            ExpandableTextView.getContext(textView).startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so colour and underline come only from these two
        // lines.
        ds.setColor(ExpandableTextView.getLinkTextColor(textView));
        ds.setUnderlineText(false);
    }
}
