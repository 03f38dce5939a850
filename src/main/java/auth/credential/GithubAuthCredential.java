/*
 * Carries a single token as an auth credential that can be parceled, copied or turned into an
 * IdpCredential. Both the provider id and the provider name are the fixed string "github.com".
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import internal.IdpCredential;

@SafeParcelable.Class(creator = "GithubAuthCredentialCreator")
public class GithubAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubAuthCredentialCreator();
    @SafeParcelable.Field(getter = "getToken", id = 1)
    private String token;

    @SafeParcelable.Constructor
    GithubAuthCredential(@SafeParcelable.Param(id = 1) String token) {
        // checkNotEmpty throws on a null or empty token, so every constructed instance, copies
        // included, holds a non-empty token.
        this.token = Preconditions.checkNotEmpty(token);
    }

    public static IdpCredential toIdpCredential(GithubAuthCredential githubAuthCredential, String str) {
        Preconditions.checkNotNull(githubAuthCredential);
        // Only the token, the fixed provider id and the caller's string are filled in, and the
        // other six arguments are null.
        return new IdpCredential(null, githubAuthCredential.token, githubAuthCredential.getProviderId(), null, null, null, str, null, null);
    }

    @Override
    public final AuthCredential copy() {
        return new GithubAuthCredential(this.token);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The token is written under field id 1, matching the @Field id declared on the token
        // field.
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public String getProviderId() {
        return "github.com";
    }

    @Override
    public String getProvider() {
        return "github.com";
    }
}
