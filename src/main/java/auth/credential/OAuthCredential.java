/*
 * Holds OAuth sign-in material for one provider in final fields: the provider name, ID token,
 * access token, an optional prebuilt web sign-in IdpCredential, pending token, secret and raw
 * nonce. An instance is built either from all seven values or by fromWebSignInCredential, which
 * wraps only an IdpCredential. toWebSignInCredential turns either form back into an IdpCredential.
 * writeToParcel stores the seven values under ids 1 to 7 in constructor order so they can be read
 * back.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import internal.IdpCredential;

@SafeParcelable.Class(creator = "DefaultOAuthCredentialCreator")
public class OAuthCredential extends OAuthCredentialBase {
    public static final Parcelable.Creator<OAuthCredential> CREATOR = new OAuthCredentialCreator();
    @SafeParcelable.Field(getter = "getProvider", id = 1)
    private final String provider;
    @SafeParcelable.Field(getter = "getIdToken", id = 2)
    private final String idToken;
    @SafeParcelable.Field(getter = "getAccessToken", id = 3)
    private final String accessToken;
    @SafeParcelable.Field(getter = "getWebSignInCredential", id = 4)
    private final IdpCredential webSignInCredential;
    @SafeParcelable.Field(getter = "getPendingToken", id = 5)
    private final String pendingToken;
    @SafeParcelable.Field(getter = "getSecret", id = 6)
    private final String secret;
    @SafeParcelable.Field(getter = "getRawNonce", id = 7)
    private final String rawNonce;

    @SafeParcelable.Constructor
    OAuthCredential(@SafeParcelable.Param(id = 1) String provider, @SafeParcelable.Param(id = 2) String idToken, @SafeParcelable.Param(id = 3) String accessToken, @SafeParcelable.Param(id = 4) IdpCredential idpCredential, @SafeParcelable.Param(id = 5) String pendingToken, @SafeParcelable.Param(id = 6) String secret, @SafeParcelable.Param(id = 7) String rawNonce) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.webSignInCredential = idpCredential;
        this.pendingToken = pendingToken;
        this.secret = secret;
        this.rawNonce = rawNonce;
    }

    /**
     * The resulting credential has only the IdpCredential set, so getProviderId and getProvider
     * return null. A null argument throws with the given message.
     */
    public static OAuthCredential fromWebSignInCredential(IdpCredential idpCredential) {
        Preconditions.checkNotNull(idpCredential, "Must specify a non-null webSignInCredential");
        return new OAuthCredential(null, null, null, idpCredential, null, null, null);
    }

    public static IdpCredential toWebSignInCredential(OAuthCredential oAuthCredential, String str) {
        Preconditions.checkNotNull(oAuthCredential);
        IdpCredential idpCredential = oAuthCredential.webSignInCredential;
        // A stored IdpCredential is returned unchanged, and the str argument is then ignored.
        // Otherwise a new one is assembled from the separate fields.
        if (idpCredential != null) {
            return idpCredential;
        }
        // Example: with provider "p", ID token "i" and no web credential, the arguments are "i",
        // the access token, "p", null, the secret, null, str, the pending token and the raw nonce.
        return new IdpCredential(oAuthCredential.getIdToken(), oAuthCredential.getAccessToken(), oAuthCredential.getProviderId(), null, oAuthCredential.getSecret(), null, str, oAuthCredential.pendingToken, oAuthCredential.rawNonce);
    }

    @Override
    public String getProviderId() {
        return this.provider;
    }

    @Override
    public String getProvider() {
        return this.provider;
    }

    @Override
    public final AuthCredential copy() {
        // The same webSignInCredential reference is passed, so the copy shares that object instead
        // of duplicating it.
        return new OAuthCredential(this.provider, this.idToken, this.accessToken, this.webSignInCredential, this.pendingToken, this.secret, this.rawNonce);
    }

    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public String getIdToken() {
        return this.idToken;
    }

    @Override
    public String getSecret() {
        return this.secret;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1 to 7 follow the @Field ids above, and the reading creator must use the same ids
        // for the object to unparcel correctly.
        SafeParcelWriter.writeString(parcel, 1, getProviderId(), false);
        SafeParcelWriter.writeString(parcel, 2, getIdToken(), false);
        SafeParcelWriter.writeString(parcel, 3, getAccessToken(), false);
        // The web credential is nested as its own parcelable under id 4 with the caller's flags.
        // When it is null, nothing is written for that id.
        SafeParcelWriter.writeParcelable(parcel, 4, this.webSignInCredential, flags, false);
        SafeParcelWriter.writeString(parcel, 5, this.pendingToken, false);
        SafeParcelWriter.writeString(parcel, 6, getSecret(), false);
        SafeParcelWriter.writeString(parcel, 7, this.rawNonce, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
