package app.plugin;

import androidx.annotation.NonNull;

import d.a.a.j;
import d.a.a.k;
import d.a.a.p;

import g.b.b.s;

public class RuleNodeVisitor implements j.c_2 {

    public RuleNodeVisitor(SimpleExtPlugin plugin) {

    }

    @Override
    public void a(@NonNull j renderer, @NonNull s node) {
        // Only registered for RuleNode, so the cast holds.
        RuleNode ruleNode = (RuleNode) node;
        k markdownWriter = (k) renderer;
        // Records the start offset before children are written, so the span covers exactly their
        // text.
        int contentPosition = markdownWriter.b();
        markdownWriter.c(ruleNode);
        // apply the node's span over the text written for its children
        p.a(markdownWriter.c, ruleNode.delimiter.a(markdownWriter.a, markdownWriter.b), contentPosition, markdownWriter.b());
    }
}
