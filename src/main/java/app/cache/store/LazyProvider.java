/*
 * Computes the value once, in the constructor, through the subclass's createValue.
 */
package app.cache.store;

public abstract class LazyProvider<D> {
    public D value;

    public LazyProvider() {
        value = createValue();
    }

    public abstract D createValue();
}
