/*
 * Renders a RuleNode. It records the output length, renders the children, then applies the node's
 * spans from that start to the new length. If 5 characters precede it and the children write 4,
 * the spans cover 5 to 9. Nested nodes inside keep their own spans within that range.
 */
package app.plugin;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import org.commonmark.node.Node;

public class RuleNodeVisitor implements MarkwonVisitor.NodeVisitor<Node> {

    public RuleNodeVisitor(SimpleExtPlugin plugin) {

    }

    @Override
    public void visit(@NonNull MarkwonVisitor renderer, @NonNull Node node) {
        // The cast holds because SimpleExtPlugin registers this visitor only for RuleNode.
        RuleNode ruleNode = (RuleNode) node;
        MarkwonVisitor markdownWriter = renderer;
        // The start must be captured before visitChildren appends the content.
        int contentPosition = markdownWriter.length();
        markdownWriter.visitChildren(ruleNode);
        // apply the node's span over the text written for its children
        SpannableBuilder.setSpans(markdownWriter.builder(), ruleNode.delimiter.getSpans(markdownWriter.configuration(), markdownWriter.renderProps()), contentPosition, markdownWriter.length());
    }
}
