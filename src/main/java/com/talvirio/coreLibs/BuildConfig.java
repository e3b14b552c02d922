package com.talvirio.coreLibs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.talvirio.coreLibs";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.talvirio.coreLibs";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR = "";
  public static final String WBO_SERVER_API = "https://board.example";
  public static final String DEVSTATSTICS_API = "https://stats.example";
  public static final String CLASSROOM_DOTTING = "https://events.example";
  public static final String BASE_H5_API = "https://h5.example";
  public static final String PUTLOG_SERVER_API = "https://events.example";
  public static final String RECORDER_API = "https://recorder.example";
}
