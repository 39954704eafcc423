package app.plugin;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpanFactory;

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
     * A plugin whose extensions {@code configure} adds before Markwon is built.
     */
    @NonNull
    public static SimpleExtPlugin create(@NonNull Configure configure) {
        SimpleExtPlugin plugin = new SimpleExtPlugin();
        configure.configure(plugin);
        return plugin;
    }

    /**
     * Text between {@code length} opening and {@code length} closing characters gets the spans of
     * {@code spanFactory}.
     */
    @NonNull
    public SimpleExtPlugin addExtension(int length, char openingCharacter, char closingCharacter,
                                        @NonNull SpanFactory spanFactory) {
        builder.checkNotBuilt();
        builder.plugins.add(new NestingRule(openingCharacter, closingCharacter, length, spanFactory));
        return this;
    }

    public interface Configure {
        void configure(@NonNull SimpleExtPlugin plugin);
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
