/*
 * Reauthenticates the signed-in user with an email-link credential. The constructor wraps the
 * credential unchanged in an EmailCredentialRequest; buildTask sends that request over the auth
 * service, or only its credential in revokeMode. processResult checks the account behind idToken
 * against currentUser, using auth, user and userManager from the base call, which must be set
 * before it runs.
 */
package auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;

import auth.credential.EmailAuthCredential;

import account.AccountResult;
import account.AuthResult;
import account.GetAccountInfoResponse;

import api.EmailCredentialRequest;
import api.Features;

@VisibleForTesting
final class ReauthenticateEmailLinkCall extends AuthOperationCall<Object, AuthResult> {
    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    private final EmailCredentialRequest request;

    public ReauthenticateEmailLinkCall(EmailAuthCredential credential) {
        super(2);
        // A null credential fails here before the request is built.
        Preconditions.checkNotNull(credential, "credential cannot be null or empty");
        this.request = new EmailCredentialRequest(credential);
    }

    /**
     * Loads the account for the returned token and completes the call with it
     * if it belongs to the current user; otherwise fails with status 17024.
     */
    @Override
    public final void processResult() {
        GetAccountInfoResponse accountInfo = FirebaseAuthClient.fetchAccountInfo(this.auth, this.idToken);

        String originalUid = this.currentUser.getUid();
        String currentUid = accountInfo.getUid();

        // The comparison ignores case, so "AbC" matches "abc"; a mismatch fails without saving
        // anything.
        if (originalUid.equalsIgnoreCase(currentUid)) {
            // The user is saved before the result is set, so the stored copy is updated first.
            this.userManager.saveUser(this.user, accountInfo);
            this.setResult(new AccountResult(accountInfo));
        } else {
            this.setFailure(new Status(17024));
        }
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildTask() {
        Feature[] features;

        // The feature list is null in revokeMode or when featuresDisabled is set, so only the
        // normal path requires REAUTHENTICATE.
        if (!this.revokeMode && !this.featuresDisabled) {
            features = new Feature[]{ Features.REAUTHENTICATE };
        } else {
            features = null;
        }

        return TaskApiCall.builder()
            .setAutoResolveMissingFeatures(false)
            .setFeatures(features)
            .run((apiClient, taskSource) -> {
                // The wrapper is rebuilt on each run so it is tied to that run's task source.
                this.callbackWrapper = new CallbackWrapper<>(this, taskSource);

                // In revokeMode the bare credential goes through sendEmailVerification; otherwise
                // the full request goes through sendLinkCredential.
                if (revokeMode) {
                    apiClient.getService().sendEmailVerification(request.getCredential(), callback);
                }else {
                    apiClient.getService().sendLinkCredential(request, callback);
                }
            }).build();
    }
}
