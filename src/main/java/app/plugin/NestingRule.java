/*
 * CommonMark delimiter processor that wraps the content between a run of openChar and a run of
 * closeChar in a RuleNode carrying a SpanFactory. The parser asks getDelimiterUse for each
 * opener/closer pair. A pair matches only when both runs have at least level characters, and
 * exactly level characters are consumed. For example, with level 2, "~~~a~~" gives runs of 3 and
 * 2; both are at least 2, so 2 are used. In "~a~" both runs are 1, so nothing matches.
 */
package app.plugin;

import androidx.annotation.NonNull;

import io.noties.markwon.SpanFactory;

import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;

public class NestingRule implements DelimiterProcessor {

    public final char openChar;
    public final char closeChar;
    public final int level;
    @NonNull
    public final SpanFactory delimiter;

    public NestingRule(char openChar, char closeChar, int level, @NonNull SpanFactory delimiter) {
        this.openChar = openChar;
        this.closeChar = closeChar;
        this.level = level;
        this.delimiter = delimiter;
    }

    @Override
    public char getClosingCharacter() {
        return closeChar;
    }

    @Override
    public int getDelimiterUse(DelimiterRun opener, DelimiterRun closer) {
        if (opener.length() >= level && closer.length() >= level) {
            // both delimiter runs are long enough: consume exactly level characters
            return level;
        }
        // Zero means this pair uses no delimiter characters, so no RuleNode is made for it.
        return 0;
    }

    @Override
    public void process(Text opener, Text closer, int delimiterUsed) {
        Node content = new RuleNode(delimiter);
        Node current = opener.getNext();
        // move every node between the two delimiters into the new node
        while (current != null && current != closer) {
            // The next sibling is saved first because appendChild unlinks the node from its old
            // position, which would break the walk.
            Node next = current.getNext();
            content.appendChild(current);
            current = next;
        }
        // The new node sits right after the opener, in the place where the moved content used to
        // be.
        opener.insertAfter(content);
    }

    @Override
    public int getMinLength() {
        return level;
    }

    @Override
    public char getOpeningCharacter() {
        return openChar;
    }
}
