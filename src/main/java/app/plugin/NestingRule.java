package app.plugin;

import androidx.annotation.NonNull;

import d.a.a.o;

import g.b.b.s;
import g.b.b.x;

/**
 * Wraps text between openChar and closeChar runs into a RuleNode carrying a span delimiter.
 */
public class NestingRule implements g.b.c.b.a_2 {

    public final char openChar;
    public final char closeChar;
    public final int level;
    @NonNull
    public final o delimiter;

    public NestingRule(char openChar, char closeChar, int level, @NonNull o delimiter) {
        this.openChar = openChar;
        this.closeChar = closeChar;
        this.level = level;
        this.delimiter = delimiter;
    }

    @Override
    public char a() {
        return closeChar;
    }

    @Override
    public int a(g.b.a.f_2 opener, g.b.a.f_2 closer) {
        // Both runs need at least level characters; with level 2, "==x=" fails because the closer
        // has one.
        if (opener.g >= level && closer.g >= level) {
            // both delimiter runs are long enough: consume exactly level characters
            return level;
        }
        // Zero tells the parser this pair does not match.
        return 0;
    }

    @Override
    public void a(x opener, x closer, int delimiterUsed) {
        s content = new RuleNode(delimiter);
        // Children are detached one by one, so the next sibling is read before each move.
        s current = opener.e;
        // move every node between the two delimiters into the new node
        while (current != null && current != closer) {
            s next = current.e;
            content.a(current);
            current = next;
        }
        // The new node takes the opener's place in the tree.
        opener.b(content);
    }

    @Override
    public int b() {
        return level;
    }

    @Override
    public char c() {
        return openChar;
    }
}
