package com.galrenex.survivor2018;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrenex.survivor2018";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "NFL";
  public static final int VERSION_CODE = 202470;
  public static final String VERSION_NAME = "2024.7.0";
  public static final int SEASON = 2023;
  public static final boolean USE_LOGOS = true;
  public static final boolean COMMISH_DELETE_TEAM = true;
}
