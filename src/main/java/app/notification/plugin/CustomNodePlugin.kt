package app.notification.plugin

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.SpanFactory
import org.commonmark.node.Link

class CustomNodePlugin : AbstractMarkwonPlugin() {

    /**
     * Registers LinkTextStyle for Link nodes without dropping any factory added by an earlier
     * plugin.
     */
    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        val factory = SpanFactory { _, _ -> LinkTextStyle() }
        // A factory already registered for the node is combined with this one, which goes first
        // (Markwon keeps its factory map private; prependFactory does exactly this.) Inserting at
        // index 0 keeps the new style ahead of the existing ones.
        builder.prependFactory(Link::class.java, factory)
    }
}
