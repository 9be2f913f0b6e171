package com.telnono.demo.standard.master;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnono.creditagricole_guida";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "masterapp";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.3";
  public static final boolean LOAD_GRADLE_CREDENTIALS = false;
  public static final String USERNAME = "";
  public static final String PASSWORD = "";
  public static final String GOOGLE_DIRECTIONS_API_KEY = "YOUR_GOOGLE_DIRECTIONS_API_KEY";
}
