package com.lanrivio.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean DEBUG_STATUS = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.lanrivio.sdk";
  public static final String BUILD_TYPE = "release";
}
