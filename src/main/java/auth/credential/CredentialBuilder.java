/*
 * Collects an optional AuthCredential, ID token and raw nonce on top of the provider id and
 * description that the parent stores, and each setter returns this builder so the calls can be
 * chained in any order.
 */
package auth.credential;

public final class CredentialBuilder extends ProviderCredential {
    private String idToken;
    private String rawNonce;
    private AuthCredential credential;

    public CredentialBuilder(String providerId, String description) {
        super(providerId, description);
    }

    public final CredentialBuilder setCredential(AuthCredential authCredential) {
        this.credential = authCredential;
        return this;
    }

    public final CredentialBuilder setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public final CredentialBuilder setRawNonce(String rawNonce) {
        this.rawNonce = rawNonce;
        return this;
    }
}
