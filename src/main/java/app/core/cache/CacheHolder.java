/*
 * Groups a cache directory with its store, evictor, parser and listener in one object. The
 * constructor sets each final field once, storing every argument as given, null included, without
 * checks.
 */
package app.core.cache;

import app.core.cache.listener.CacheListener;
import app.core.cache.parser.CacheParser;
import app.core.cache.store.CacheEvictor;
import app.core.cache.store.CacheStore;

import java.io.File;

public class CacheHolder {

  public final CacheStore store;
  public final CacheEvictor evictor;
  public final CacheParser parser;
  public final CacheListener listener;
  public final File directory;

  public CacheHolder(File directory, CacheStore store, CacheEvictor evictor, CacheParser parser, CacheListener listener) {
    this.directory = directory;
    this.store = store;
    this.evictor = evictor;
    this.parser = parser;
    this.listener = listener;
  }
}
