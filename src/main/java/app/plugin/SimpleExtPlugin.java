package app.plugin;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;

import org.commonmark.parser.Parser;
import org.commonmark.parser.delimiter.DelimiterProcessor;

/**
 * Simple Markdown Extension Plugin
 *
 */

public class SimpleExtPlugin extends AbstractMarkwonPlugin {

    public final PluginBuilder builder;

    public SimpleExtPlugin() {

        this.builder = new PluginBuilder();
    }

    /**
     * Runs once per plugin; a second call throws because the builder is already marked built.
     */
    @Override
    public void configureParser(@NonNull Parser.Builder commonMarkBuilder) {
        // freeze the builder and register its delimiter processors with the parser
        PluginBuilder builder = this.builder;
        builder.checkNotBuilt();
        // Marked before registering so nothing can be added while or after processors are handed
        // over.
        builder.built = true;
        for (DelimiterProcessor plugin : builder.plugins) {
            commonMarkBuilder.customDelimiterProcessor(plugin);
        }
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder rendererBuilder) {
        // render RuleNode through RuleNodeVisitor
        RuleNodeVisitor ruleNodeVisitor = new RuleNodeVisitor(this);
        // Assumes the renderer builder is this concrete type; any other throws ClassCastException.
        rendererBuilder.on(RuleNode.class, ruleNodeVisitor);
    }
}
