/*
 * Collects the NestingRule processors and guards them with a flag. SimpleExtPlugin adds rules
 * through addExtension, then sets built in configureParser. After that, checkNotBuilt throws
 * IllegalStateException, so a rule added once the parser is configured fails loudly.
 */
package app.plugin;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.parser.delimiter.DelimiterProcessor;

/**
 * Collects the delimiter processors that {@link SimpleExtPlugin} hands to the parser.
 */
public class PluginBuilder {

    /** 是否已构建完成 */
    public boolean built;

    public final List<DelimiterProcessor> plugins;

    public PluginBuilder() {
        // A second call to configureParser also throws here, because the flag is already set.
        this.plugins = new ArrayList<>(2);
    }

    public final void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException(
                    "SimpleExtBuilder is already built, do not mutate SimpleExtPlugin after configuration is finished"
            );
        }
    }
}
