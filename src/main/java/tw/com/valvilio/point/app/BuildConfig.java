package tw.com.valvilio.point.app;

/** Build constants (a Gradle build generates this class; the Maven build keeps it by hand, matching the manifest). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "tw.com.valvilio.point.app";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
