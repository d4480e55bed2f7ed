package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quadanor.kitab.khatabook.vyaparbook.accountbook";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4";
}
