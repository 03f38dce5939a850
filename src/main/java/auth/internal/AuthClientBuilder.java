/*
 * Builds the Api.Client that Play services uses for this auth API, handing the context, looper,
 * client settings, callbacks and listener straight to a new AuthClientImpl.
 */
package auth.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        // Options arrive untyped, and this cast throws ClassCastException unless they are
        // AuthApiOptions.
        AuthApiOptions authApiOptions = (AuthApiOptions) options;
        return new AuthClientImpl(context, looper, clientSettings, authApiOptions, callbacks, listener);
    }
}
