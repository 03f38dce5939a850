package auth.internal;

import android.text.TextUtils;

import com.google.android.gms.common.internal.LibraryVersion;

/**
 * Object containing library version information for firebase-auth.
 */
public final class AuthVersionInfo {
    /**
     * Get the sdk version if available, otherwise returns "-1"
     * @return the sdk version if available, otherwise "-1"
     */
    static String getSdkVersion() {
        return lookupVersion("firebase-auth");
    }

    private static String lookupVersion(String libraryName) {
        String version = LibraryVersion.getInstance().getVersion(libraryName);
        // A null, empty or "UNKNOWN" version becomes "-1", so callers always get a non-empty
        // string.
        return !TextUtils.isEmpty(version) && !version.equals("UNKNOWN")?version:"-1";
    }
}
