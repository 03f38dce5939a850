/*
 * Passes the provider id and description to its parent and keeps one token string without checking
 * it.
 */
package auth.credential;

public final class TokenCredential extends PendingIntentFactory {
    private final String token;

    public TokenCredential(String providerId, String description, String token) {
        super(providerId, description);
        this.token = token;
    }
}
