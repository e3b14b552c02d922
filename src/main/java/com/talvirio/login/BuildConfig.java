package com.talvirio.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  // This field is deprecated.
  @Deprecated
  public static final String APPLICATION_ID = "com.talvirio.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.talvirio.login";
  public static final String SYSTEM_APPKEY = "YOUR_APP_KEY";
  public static final String SYSTEM_SECRET = "YOUR_APP_SECRET";
}
