package com.tellavo.restring.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Util methods to retrieve stuff using reflection.
 */
public class ReflectionUtils {

  public static final String TAG = ReflectionUtils.class.getSimpleName();

  /**
   * Returns field if it exists, null otherwise.
   */
  public static Field getField(Class rootClass, String fieldName) {
    // Looks only at fields declared on rootClass itself, not inherited ones; access checks are
    // switched off so private fields can be read and written.
    try {
      Field field = rootClass.getDeclaredField(fieldName);
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException e) {
      return null;
    }
  }

  /**
   * Returns method if it exists, null otherwise.
   */
  public static Method getMethod(Class rootClass, String methodName) {
    // Searches public methods only, inherited ones included; the first name match wins whatever
    // its parameter types, so an overloaded name gives no fixed choice.
    for (Method method : rootClass.getMethods()) {
      if (method.getName().equals(methodName)) {
        method.setAccessible(true);
        return method;
      }
    }
    return null;
  }

  /**
   * Returns the value of the specified field for the specified object, or null if the value
   * isn't accessible.
   */
  public static Object getValue(Field field, Object object) {
    try {
      // A null result can mean either a stored null or a blocked access.
      return field.get(object);
    } catch (IllegalAccessException e) {
      return null;
    }
  }

  /**
   * Invokes the provided method in the provided object.
   *
   * @param object the object where the method will be invoked
   * @param method the method to invoke
   * @param parameter the parameters for the method
   */
  public static void invokeMethod(Object object, Method method,
      Object... parameter) {
    if (method == null) return;
    try {
      // The return value is dropped; access and target failures are only logged, while other
      // exceptions, such as mismatched arguments, still propagate.
      method.invoke(object, parameter);
    } catch (IllegalAccessException e) {
      Log.d(TAG, "Can't invoke method using reflection", e);
    } catch (InvocationTargetException e) {
      Log.d(TAG, "Can't invoke method using reflection", e);
    }
  }

  /**
   * Sets the value for a field for a specified object, or ignores this if the field isn't
   * accessible.
   */
  public static void setValue(Field field, Object object,
      Object value) {
    try {
      // The caller gets no signal when the value was not set.
      field.set(object, value);
    } catch (IllegalAccessException ignored) {
    }
  }
}
