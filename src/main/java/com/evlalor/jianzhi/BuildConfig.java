package com.evlalor.jianzhi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.evlalor.jianzhi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "assistant91";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "";
    // Fields from build type: release
    public static final boolean isDebug = false;
    public static final boolean isRelease = true;
    public static final boolean isWeb6 = false;
}
