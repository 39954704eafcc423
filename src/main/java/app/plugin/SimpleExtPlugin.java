package app.plugin;

import androidx.annotation.NonNull;

import d.a.a.j;
import d.a.a.k;

/**
 * Simple Markdown Extension Plugin
 *
 */

public class SimpleExtPlugin extends d.a.a.a_2 {

    public final PluginBuilder builder;

    public SimpleExtPlugin() {

        this.builder = new PluginBuilder();
    }

    /**
     * Runs once per plugin; a second call throws because the builder is already marked built.
     */
    @Override
    public void a(@NonNull g.b.c.e_2.a_2 commonMarkBuilder) {
        // freeze the builder and register its delimiter processors with the parser
        PluginBuilder builder = this.builder;
        builder.checkNotBuilt();
        // Marked before registering so nothing can be added while or after processors are handed
        // over.
        builder.built = true;
        for (g.b.c.b.a_2 plugin : builder.plugins) {
            commonMarkBuilder.a(plugin);
        }
    }

    @Override
    public void a(@NonNull j.b rendererBuilder) {
        // render RuleNode through RuleNodeVisitor
        RuleNodeVisitor ruleNodeVisitor = new RuleNodeVisitor(this);
        // Assumes the renderer builder is this concrete type; any other throws ClassCastException.
        k.a_2 compatible = (k.a_2) rendererBuilder;
        compatible.a.put(RuleNode.class, ruleNodeVisitor);
    }
}
