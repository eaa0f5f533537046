package com.fl.livesports;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fl.livesports";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "2.3.0";

    public static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String CHANNEL = "xgty";

    public static final String ENVIRONMENT = "test";
    public static final String OSS_BUCKET = "attnews";
    public static final String OSS_ENDPOINT = "oss-cn-beijing.aliyuncs.com";
    public static final String OSS_ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    public static final String OSS_ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

}
