package com.talvirio.studentlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talvirio.studentlogin";
  @Deprecated
  public static final String APPLICATION_ID = "com.talvirio.studentlogin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String PRIVACY_NEW_URL = "https://vip.example/h5app/privacy";
  public static final String PRIVACY_URL = "https://vip.example/secret";
  public static final String REGISTER_URL = "https://vip.example/h5app/proto.html";
  public static final String SYSTEM_APPKEY = "YOUR_APP_KEY";
  public static final String SYSTEM_SECRET = "YOUR_APP_SECRET";
}
