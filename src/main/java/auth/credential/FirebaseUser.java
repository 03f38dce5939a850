/*
 * Declares the abstract contract for a user object that can be written as a safe parcel. It covers
 * the uid, email, anonymous flag, provider data, settings, profile, multi-factor info, tenant id,
 * tokens and metadata. Subclasses supply all of the state. Both withProviderData and copy are
 * declared to return a FirebaseUser.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

import core.TokenResponse;
import internal.UserProfile2;

public abstract class FirebaseUser extends AbstractSafeParcelable implements UserInfo {
    public abstract List<? extends UserInfo> getProviderData();

    public abstract String getUid();

    public abstract UserSettings getSettings();

    public abstract String getEmail();

    public abstract boolean isAnonymous();

    public abstract FirebaseUser withProviderData(List<? extends UserInfo> providerData);

    public abstract List<String> getStringList();

    public abstract void setUserProfile(UserProfile2 userProfile);

    public abstract FirebaseUser copy();

    public abstract void setMfaInfo(List<MultiFactorInfo> mfaInfo);

    public abstract String getTenantId();

    public abstract UserProfile2 getUserProfile();

    public abstract String getRefreshToken();

    public abstract TokenResponse getTokenResponse();

    public abstract UserMetadata getMetadata();
}
