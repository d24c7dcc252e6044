package com.melrelia.lighttrap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.melrelia.lighttrap";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "dev";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "dev 1.5";
  public static final String FS_PASSWORD = "YOUR_FS_PASSWORD";
  public static final String FS_USERNAME = "user@mail.example";
}
