/*
 * Registers the internal auth API from one shared ClientKey and builder, and newAuthClient wraps a
 * context and options in a FirebaseAuthClient.
 */
package auth.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class FirebaseAuthApi {
    private static final Api.ClientKey<AuthApiClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<AuthApiClient, AuthApiOptions> CLIENT_BUILDER = new AuthClientBuilder();
    /**
     * Static fields initialise in textual order, so this must stay below the key and builder it
     * reads.
     */
    public static final Api<AuthApiOptions> API = new Api<>("InternalFirebaseAuth.FIREBASE_AUTH_API", CLIENT_BUILDER, CLIENT_KEY);

    public static FirebaseAuthClient newAuthClient(Context context, AuthApiOptions options) {
        return new FirebaseAuthClient(context, options);
    }
}
