package com.talvirio.basebusiness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.talvirio.basebusiness";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String DAO_PACKAGE = "com.talvirio.basebusiness.greendao.gen";
  public static final String PRIVACY_URL = "https://privacy.example/secret";
  public static final String LIBRARY_PACKAGE_NAME = "com.talvirio.basebusiness";
  public static final String DB_NAME = "basebusiness-db";
  public static final String CONSULTATION_COMPLAINT = "https://feedback.example/platform/pages/feedback/overview/index?entrySource=1";
}
