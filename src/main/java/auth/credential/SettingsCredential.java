/*
 * Adds multi-factor settings to a provider credential. The settings are stored as given with no
 * null check, while the parent handles the id and description.
 */
package auth.credential;

public class SettingsCredential extends ProviderCredential {
    private MultiFactorSettings multiFactorSettings;

    public SettingsCredential(String providerId, String description, MultiFactorSettings multiFactorSettings) {
        super(providerId, description);
        this.multiFactorSettings = multiFactorSettings;
    }
}
