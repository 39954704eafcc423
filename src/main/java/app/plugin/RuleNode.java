/*
 * Custom CommonMark node that NestingRule fills with the delimited content, holding the
 * SpanFactory that RuleNodeVisitor applies over it.
 */
package app.plugin;

import androidx.annotation.NonNull;

import io.noties.markwon.SpanFactory;

import org.commonmark.node.CustomNode;
import org.commonmark.node.Visitor;

public class RuleNode extends CustomNode {

    @NonNull
    public final SpanFactory delimiter;

    public RuleNode(@NonNull SpanFactory delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void accept(Visitor visitor) {
        // The static type selects the visit(CustomNode) overload of Visitor.
        visitor.visit(this);
    }
}
