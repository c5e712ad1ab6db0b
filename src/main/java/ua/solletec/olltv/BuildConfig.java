package ua.solletec.olltv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "tv.xtra.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xtra";
    public static final int VERSION_CODE = 131;
    public static final String VERSION_NAME = "1.0.4";
    public static final boolean DISABLE_PARENTAL = false;
    public static final String BUILD_ENV = "PROD";
    public static final boolean REPORT_ANALYTICS = true;
    public static final boolean REPORT_CRASHES = true;
    public static final String BANK_PUBLIC_KEY = "";
}
