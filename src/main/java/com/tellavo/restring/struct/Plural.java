/*
 * Wraps a map from plural category to text as a TextResource, giving the same map through getValue
 * and the public field.
 */
package com.tellavo.restring.struct;

import java.util.Map;

/**
 * A plural resource: the text for each plural category ("one", "other", ...). The map is held as
 * given and not copied.
 */
public class Plural extends TextResource<Map<String, String>> {
  public Map<String, String> values;

  public Plural(Map<String, String> values) {
    this.values = values;
  }

  @Override
  public Map<String, String> getValue() {
    return values;
  }
}
