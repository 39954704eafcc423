package com.tellavo.restring.struct;

/**
 * Base class for text resources.
 *
 * @param <T> type of our resource's value.
 */
public abstract class TextResource<T> {

  /**
   * Returns the value of the resource.
   *
   * @return the resource's value.
   */
  public abstract T getValue();
}
