/*
 * Supplies fixed string constants through static getters, and the private constructor keeps the
 * class from being instantiated. The application's SDK setup reads the client id and secret from
 * here.
 */
package tw.com.valvilio.point.app;

/**
 * The app's client credentials for the member and token APIs: client id, client secret, mall id and scope.
 * These are this build's own values, registered with the local stub server (stubs/stubserver/MemberServer).
 */
public final class Secrets {
    private Secrets() {
    }

    public static String getClientId() {
        return "point-app-android";
    }

    public static String getClientSecret() {
        return "point-app-secret";
    }

    public static String getMallId() {
        return "tw-point-mall";
    }

    public static String getScope() {
        return "memberinfo_read point_read";
    }
}
