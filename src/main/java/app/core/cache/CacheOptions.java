/*
 * Empty class; its instances carry no fields or settings.
 */
package app.core.cache;

public class CacheOptions {


}
