package app.expandtext.ui;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public class ContentUpdateTask implements Runnable {
    public final ExpandableTextView textView;

    public ContentUpdateTask(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        // This static field is shared by every view and goes up by one on each run, before the
        // content is set from getContent.
        ExpandableTextView.contentUpdateCount += 1;
        textView.setContent(ExpandableTextView.getContent(textView).toString());
    }
}
