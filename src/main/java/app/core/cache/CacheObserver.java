/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package app.core.cache;

public interface CacheObserver {

}
