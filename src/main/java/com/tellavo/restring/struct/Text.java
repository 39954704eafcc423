/*
 * Holds a single string resource value, which getValue returns as stored.
 */
package com.tellavo.restring.struct;

public class Text extends TextResource<String> {
  public String value;

  public Text(String value) {
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }
}
