package com.zenmevan.icarehere;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenmevan.icarehere";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10901001;
  public static final String VERSION_NAME = "1.9.1";
  public static final String BASE_URL = "https://backend.example/Authentication/AppServices.svc/";
  public static final String BASE_NURSERY_URL = "https://backend.example/NurseryAppServices/iCareAppsServices.svc/";
  public static final String BASE_SCHOOL_URL = "https://backend.example/SchoolAppServices/MobileServices.svc/";
  public static final int versionBuild = 1;
}
