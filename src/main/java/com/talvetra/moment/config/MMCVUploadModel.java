/*
 * Mutable holder of a path, score and type handed to upload listeners.
 */
package com.talvetra.moment.config;

public class MMCVUploadModel
{
  public String path;
  public float score;
  public int type;
}
