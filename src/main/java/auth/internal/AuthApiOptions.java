package auth.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Equality and hashing cover the key and the inherited enabled flag.
 */
public final class AuthApiOptions extends AbstractApiOptions implements Api.ApiOptions.HasOptions {
    private final String apiKey;

    /**
     * Constructor for AuthApiOptions
     * @param apiKey ApiKey to use for the Auth backend connection.
     */
    AuthApiOptions(String apiKey) {
        super();
        this.apiKey = Preconditions.checkNotEmpty(apiKey, "A valid API key must be provided");
    }

    @Override
    public final AbstractApiOptions copy() {
        // The cast holds because clone() always builds a new AuthApiOptions.
        return (AuthApiOptions)clone();
    }

    /**
     * Get the Firebase Auth API Key
     */
    public final String getApiKey() {
        return this.apiKey;
    }

    /**
     * Clone this object; the copy carries only the API key.
     */
    @Override
    public final Object clone() {
        return new ApiOptionsBuilder(this.apiKey).build();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof AuthApiOptions)) {
            return false;
        } else {
            AuthApiOptions authApiOptions = (AuthApiOptions)obj;
            // Two options match only if both the key and the enabled flag match.
            return Objects.equal(this.apiKey, authApiOptions.apiKey) && this.enabled == authApiOptions.enabled;
        }
    }

    @Override
    public final int hashCode() {
        // Adds 1 when enabled is false and 0 when true. For example, key hash 10 gives 11 when
        // disabled and 10 when enabled, which stays consistent with equals.
        return Objects.hashCode(this.apiKey) + (1 ^ (this.enabled ? 1 : 0));
    }
}
