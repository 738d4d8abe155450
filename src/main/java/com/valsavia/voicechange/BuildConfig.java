package com.valsavia.voicechange;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bsqrj.numfirst";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "v1004";
  public static final int VERSION_CODE = 1004;
  public static final String VERSION_NAME = "1004";
}
