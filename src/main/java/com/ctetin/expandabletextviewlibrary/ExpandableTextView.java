/*
 * Shows a long text cut to a few lines that end in an ellipsis and a toggle word, and after
 * expanding shows the full text with a closing toggle word. On each layout the content is parsed
 * into plain text plus link spans. layoutContent then measures the full line count with a
 * StaticLayout at the view's inner width and picks the shown line count from the state, and format
 * cuts the text to that count. Classes in other packages (spans, the animation listener, attach
 * and update tasks) reach the private state only through the static accessors at the bottom.
 * Nothing is laid out while the view is detached or has no width.
 */
package com.ctetin.expandabletextviewlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.expandtext.model.TextContent;
import app.expandtext.type.ExpandStatus;
import app.expandtext.type.LinkType;
import app.expandtext.ui.WindowAttachListener;
import app.expandtext.ui.ContentUpdateTask;
import app.expandtext.ui.ExpandAnimatorListener;
import app.expandtext.ui.ExpandSpan;
import app.expandtext.ui.LinkSpan;
import app.expandtext.ui.MentionSpan;
import app.expandtext.ui.SelfLinkSpan;
import app.expandtext.ui.ToggleSpan;

/**
 * A text view that shows at most {@link #limitLines} lines with an "expand" link, and the whole text
 * with a "contract" link once expanded. "[name](id)" becomes a self link, "@name" a mention and
 * "http(s)://..." a link; their clicks go to the {@link OnLinkClickListener}.
 */
public class ExpandableTextView extends TextView {

    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "展开";
    private static final String CONTRACT_TEXT = "收起";
    /**
     * Group 1 is the shown name and group 2 the id; neither part may contain brackets or
     * parentheses, so the markup cannot nest.
     */
    private static final Pattern SELF_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]\\(([^()]+)\\)");
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[^\\s@]+");
    private static final Pattern LINK_PATTERN = Pattern.compile("https?://[^\\s]+");

    /** How many times a {@link ContentUpdateTask} has laid a content out again, over all views. */
    public static int contentUpdateCount;

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }

    private OnLinkClickListener linkClickListener;
    /**
     * Never null: setContent turns null into an empty string.
     */
    private String content = "";
    /**
     * Written through setAttached; while it is false, setContent and size changes store state but
     * do no layout.
     */
    private boolean attached;
    /**
     * It is private and has no setter, so it stays true and the contract word always shows once an
     * expanded text is longer than the limit.
     */
    private boolean needContract = true;
    private ExpandStatus status = ExpandStatus.STATUS_CONTRACT;
    private int limitLines = 4;
    /**
     * Line count of the parsed full text at the width of the last layoutContent; 0 until the first
     * layout.
     */
    private int lineCount;
    /**
     * Lines to show: limitLines when contracted, lineCount when expanded; setCurrentLines can set
     * it to values in between.
     */
    private int currentLines = limitLines;
    private int expandTextColor = Color.parseColor("#FF959595");
    private int contractTextColor = Color.parseColor("#FF959595");
    private int linkTextColor = Color.parseColor("#FF3C6AC7");
    private int mentionTextColor = Color.parseColor("#FF3C6AC7");
    private int selfTextColor = Color.parseColor("#FF3C6AC7");

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without LinkMovementMethod, taps would not reach the clickable spans that format adds,
        // so links and toggle words would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        addOnAttachStateChangeListener(new WindowAttachListener(this));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        // When detached only the string is stored; the static layoutContent(view) lets outside
        // code lay it out later.
        if (attached) {
            layoutContent();
        }
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    /** Counts the lines of the whole text at the view's width and shows it for the current state. */
    private void layoutContent() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A view with no measured width gets the raw string, markup included, and lineCount and
        // currentLines keep their old values.
        if (width <= 0) {
            // Not measured yet: onSizeChanged lays the content out again once the view has a width.
            setText(content);
            return;
        }
        TextContent parsed = parse(content);
        // Counts lines of the parsed text, with self-link markup already replaced by names,
        // because that is the text that will be shown.
        lineCount = makeLayout(parsed.text, width).getLineCount();
        // For example 10 lines at a limit of 4 show 4 contracted and 10 expanded.
        currentLines = status == ExpandStatus.STATUS_EXPAND ? lineCount : limitLines;
        setText(format(content));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can move line breaks. Posting runs the relayout after the current
        // layout pass instead of calling setText from inside it.
        if (w != oldw && attached) {
            post(new ContentUpdateTask(this));
        }
    }

    /**
     * Uses the view's own paint, spacing and font padding so the count matches what the TextView
     * draws.
     */
    private StaticLayout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private TextContent parse(String source) {
        TextContent result = new TextContent();
        result.spans = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        Matcher self = SELF_PATTERN.matcher(source);
        int last = 0;
        while (self.find()) {
            text.append(source, last, self.start());
            int start = text.length();
            text.append(self.group(1));
            result.spans.add(new TextContent.SpanInfo(start, text.length(), self.group(1), self.group(2), LinkType.SELF));
            last = self.end();
        }
        text.append(source.substring(last));
        result.text = text.toString();
        // Each later kind keeps only matches that overlap no earlier span, so self links win over
        // mentions and mentions win over links.
        addMatches(result, MENTION_PATTERN, LinkType.MENTION_TYPE);
        addMatches(result, LINK_PATTERN, LinkType.LINK_TYPE);
        return result;
    }

    private void addMatches(TextContent content, Pattern pattern, LinkType type) {
        Matcher matcher = pattern.matcher(content.text);
        while (matcher.find()) {
            boolean overlaps = false;
            for (TextContent.SpanInfo span : content.spans) {
                // These are half-open ranges, so spans that only touch, such as 0..3 and 3..5, do
                // not overlap.
                if (matcher.start() < span.end && span.start < matcher.end()) {
                    overlaps = true;
                    break;
                }
            }
            if (!overlaps) {
                content.spans.add(new TextContent.SpanInfo(matcher.start(), matcher.end(), matcher.group(), type));
            }
        }
    }

    /** The text to show for the current state and line count, with its link and toggle spans. */
    private SpannableStringBuilder format(String source) {
        TextContent parsed = parse(source);
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed.text);
        for (TextContent.SpanInfo span : parsed.spans) {
            Object what;
            if (span.type == LinkType.SELF) {
                what = new SelfLinkSpan(this, span);
            } else if (span.type == LinkType.MENTION_TYPE) {
                what = new MentionSpan(this, span);
            } else {
                what = new LinkSpan(this, span);
            }
            builder.setSpan(what, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A text that fits within the limit gets neither an expand word nor a contract word.
        if (lineCount <= limitLines) {
            return builder;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The text is cut only while fewer lines are shown than exist. Once currentLines reaches
        // lineCount, the full text with the contract word is shown instead.
        if (currentLines < lineCount && width > 0) {
            // Keep the first currentLines lines, leaving room on the last one for "... expand".
            StaticLayout layout = makeLayout(builder, width);
            // Math.max keeps the line index at 0 when currentLines is 0 or less.
            int end = layout.getLineEnd(Math.max(0, currentLines - 1));
            String tail = ELLIPSIS + " " + EXPAND_TEXT;
            float tailWidth = getPaint().measureText(tail);
            int lineStart = layout.getLineStart(Math.max(0, currentLines - 1));
            // Drops one character at a time until the last kept line plus the tail fits. For
            // example, with a width of 300, a line of 280 and a tail of 40, characters go until
            // the line is at most 260 wide. The loop stops at the line start, so a tail wider than
            // the view still ends that line.
            while (end > lineStart && getPaint().measureText(builder, lineStart, end) + tailWidth > width) {
                end--;
            }
            // subSequence keeps the spans that lie within 0..end, so a link cut short stays
            // clickable on its shown part.
            SpannableStringBuilder shown = new SpannableStringBuilder(builder.subSequence(0, end));
            shown.append(ELLIPSIS).append(" ");
            int start = shown.length();
            shown.append(EXPAND_TEXT);
            shown.setSpan(new ExpandSpan(this), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return shown;
        }
        if (needContract) {
            // The contract word follows the full, uncut text.
            builder.append(" ");
            int start = builder.length();
            builder.append(CONTRACT_TEXT);
            builder.setSpan(new ToggleSpan(this), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void toggleStatus() {
        // Only flips the state; the text changes only on a later layoutContent, refresh or
        // animation.
        status = status == ExpandStatus.STATUS_EXPAND ? ExpandStatus.STATUS_CONTRACT : ExpandStatus.STATUS_EXPAND;
    }

    /** Runs the line count from the limit to the full count (expanding) or back (contracting). */
    private void animateLines() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(450);
        // The direction is read from status when the animation starts, so the state must already
        // be the target one.
        animator.addUpdateListener(new ExpandAnimatorListener(this, status == ExpandStatus.STATUS_EXPAND));
        animator.start();
    }

    private void refresh() {
        // Reformats with the current currentLines but keeps lineCount from the last layout.
        setText(format(content));
    }

    /**
     * The static accessors give classes in other packages access to private state; they read or
     * write fields directly and trigger no layout.
     */
    public static boolean isAttached(ExpandableTextView view) {
        return view.attached;
    }

    public static void setAttached(ExpandableTextView view, boolean attached) {
        view.attached = attached;
    }

    /**
     * Changes only the field; a refresh must follow before anything changes on screen.
     */
    public static void setCurrentLines(ExpandableTextView view, int lines) {
        view.currentLines = lines;
    }

    public static SpannableStringBuilder formatContent(ExpandableTextView view, String content) {
        return view.format(content);
    }

    public static void layoutContent(ExpandableTextView view) {
        view.layoutContent();
    }

    public static int getExpandTextColor(ExpandableTextView view) {
        return view.expandTextColor;
    }

    public static OnLinkClickListener getLinkClickListener(ExpandableTextView view) {
        return view.linkClickListener;
    }

    public static int getSelfTextColor(ExpandableTextView view) {
        return view.selfTextColor;
    }

    public static int getMentionTextColor(ExpandableTextView view) {
        return view.mentionTextColor;
    }

    public static Context getContext(ExpandableTextView view) {
        return view.getContext();
    }

    public static int getLinkTextColor(ExpandableTextView view) {
        return view.linkTextColor;
    }

    public static int getLimitLines(ExpandableTextView view) {
        return view.limitLines;
    }

    public static int getFullLineCount(ExpandableTextView view) {
        return view.lineCount;
    }

    public static boolean isContracted(ExpandableTextView view) {
        return view.status == ExpandStatus.STATUS_CONTRACT;
    }

    public static String getContent(ExpandableTextView view) {
        return view.content;
    }

    public static boolean isNeedContract(ExpandableTextView view) {
        return view.needContract;
    }

    public static void toggleStatus(ExpandableTextView view) {
        view.toggleStatus();
    }

    public static void animateLines(ExpandableTextView view) {
        view.animateLines();
    }

    public static void refresh(ExpandableTextView view) {
        view.refresh();
    }

    public static int getContractTextColor(ExpandableTextView view) {
        return view.contractTextColor;
    }
}
