/*
 * Holds a string-array resource's items as a list. getValueAsArray copies them into a new array,
 * or returns null when no list is set.
 */
package com.tellavo.restring.struct;

import java.util.List;

public class StringArray extends TextResource<List<String>> {
  public List<String> values;

  public StringArray(List<String> values) {
    this.values = values;
  }

  public String[] getValueAsArray() {
    if(values == null)
      return null;

    final String[] result = new String[values.size()];
    values.toArray(result);
    return result;
  }

  @Override
  public List<String> getValue() {
    return values;
  }
}
