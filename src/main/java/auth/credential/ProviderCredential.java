/*
 * Stores a provider id that must be non-null and non-empty, which is checked at construction. The
 * description is passed to the base class.
 */
package auth.credential;

import com.google.android.gms.common.internal.Preconditions;

import core.ProviderCredentialBase;

public class ProviderCredential extends ProviderCredentialBase {
    private final String providerId;

    public ProviderCredential(String providerId, String description) {
        super(description);
        this.providerId = Preconditions.checkNotEmpty(providerId);
    }
}
