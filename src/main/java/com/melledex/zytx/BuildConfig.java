package com.melledex.zytx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melledex.zytx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google_play";
  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "4.0.0";
  public static final boolean LOG_DEBUG = false;
}
