package auth.internal;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Builder class for {@link AuthApiOptions} objects
 */
public final class ApiOptionsBuilder {
    /**
     * Firebase Auth API key.
     */
    private String apiKey;

    /**
     * @param apiKey the API key; must not be empty.
     */
    public ApiOptionsBuilder(String apiKey) {
        // A null or empty key throws here, so build() always gets a non-empty key.
        this.apiKey = Preconditions.checkNotEmpty(apiKey);
    }

    /**
     * Creates a new instance of the {@link AuthApiOptions} object
     * with the values currently set in the {@link ApiOptionsBuilder}.
     * @return {@link AuthApiOptions} instance.
     */
    public final AuthApiOptions build() {
        return new AuthApiOptions(this.apiKey);
    }
}
