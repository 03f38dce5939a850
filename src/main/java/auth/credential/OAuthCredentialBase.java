/*
 * Declares the access token, ID token and secret getters that OAuth credential subclasses
 * implement.
 */
package auth.credential;

public abstract class OAuthCredentialBase extends AuthCredential {
    public abstract String getAccessToken();

    public abstract String getIdToken();

    public abstract String getSecret();
}
