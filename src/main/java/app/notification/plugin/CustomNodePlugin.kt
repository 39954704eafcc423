package app.notification.plugin

import d.a.a.a_2
import d.a.a.h_2
import d.a.a.i
import d.a.a.o

class CustomNodePlugin : a_2() {

    /**
     * Registers LinkTextStyle for g.b.b.o nodes without dropping any factory added by an earlier
     * plugin.
     */
    override fun a(builder: h_2.a_2) {
        val factory = o { _, _ -> LinkTextStyle() }
        // A factory already registered for the node is combined with this one, which goes first
        val impl = builder as i.a_2
        val existing = impl.a[g.b.b.o::class.java]
        if (existing == null) {
            impl.a[g.b.b.o::class.java] = factory
        } else if (existing is i.b) {
            // Inserting at index 0 keeps the new style ahead of the existing ones.
            existing.a.add(0, factory)
        } else {
            impl.a[g.b.b.o::class.java] = i.b(factory, existing)
        }
    }
}
