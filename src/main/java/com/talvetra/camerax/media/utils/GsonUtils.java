/*
 * Static helpers built on one shared Gson and one shared JsonParser that turn JSON text into typed
 * objects or JSON trees, and objects back into JSON text. The Type overloads carry generic types
 * that a Class cannot express.
 */
package com.talvetra.camerax.media.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public final class GsonUtils {
  public static final Gson gson = new Gson();
  
  public static final JsonParser jsonParser = new JsonParser();

  /**
   * Throws, so the class is never instantiated even though the constructor is public.
   */
  public GsonUtils() {
    throw new AssertionError();
  }
  
  public static <T> T fromJson(Reader json, Class<T> classOfT) {
    return gson.fromJson(json, classOfT);
  }
  
  public static <T> T fromJson(String json, Class<T> classOfT) {
    return gson.fromJson(json, classOfT);
  }
  
  public static <T> T fromJsonString(String json, Type type) {
    return gson.fromJson(json, type);
  }
  
  /**
   * toJsonArray returns only when the parsed element is an array, so the result is then true. A
   * non-array value throws IllegalStateException and gives false, but malformed text throws
   * JsonSyntaxException, which is not caught here.
   */
  public static boolean isJsonArray(String json) {
    try {
      JsonElement jsonElement = toJsonArray(json);
      return jsonElement.isJsonArray();
    } catch (IllegalStateException e) {
      return false;
    }
  }
  
  /**
   * Same pattern as isJsonArray, applied to objects.
   */
  public static boolean isJsonObject(String json) {
    try {
      JsonElement jsonElement = toJsonObject(json);
      return jsonElement.isJsonObject();
    } catch (IllegalStateException e) {
      return false;
    }
  }
  
  public static JsonElement jsonElementFrom(String json) {
    return jsonParser.parse(json);
  }
  
  /**
   * Uses a fresh Gson rather than the shared one. Arrays.asList returns a fixed-size list backed
   * by the parsed array, so add and remove throw.
   */
  public static <T> List<T> jsonToList(String json, Class<? extends T[]> cls) {
    T[] arr = new Gson().fromJson(json, cls);
    return Arrays.asList(arr);
  }
  
  public static JsonArray toJsonArray(String json) throws JsonSyntaxException, IllegalStateException {
    return jsonParser.parse(json).getAsJsonArray();
  }
  
  public static JsonElement toJsonElement(String json) throws JsonSyntaxException, IllegalStateException {
    return jsonParser.parse(json);
  }
  
  public static JsonObject toJsonObject(String json) throws JsonSyntaxException, IllegalStateException {
    return jsonParser.parse(json).getAsJsonObject();
  }
  
  public static String toJsonString(Object object) {
    return gson.toJson(object);
  }
  
  public static String toJsonString(Object object, Type type) {
    return gson.toJson(object, type);
  }
}
