package com.tellavo.zao.recorder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellavo.zao.recorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "inland";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
