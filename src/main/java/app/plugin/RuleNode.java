package app.plugin;

import androidx.annotation.NonNull;

import d.a.a.k;
import d.a.a.o;

import g.b.b.s;
import g.b.b.z;

/**
 * Node whose children share one span built by its delimiter.
 */
public class RuleNode extends s {

    @NonNull
    public final o delimiter;

    public RuleNode(@NonNull o delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void a(z visitor) {
        ((k) visitor).b(this);
    }
}
