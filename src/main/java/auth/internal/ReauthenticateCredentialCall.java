/*
 * Reauthenticates the signed-in user with a provider credential. The constructor converts the
 * credential, together with the tenant, to an IdpCredential with linking turned off and wraps it
 * in a SignInWithIdpRequest. buildTask sends that request over the auth service, or only its
 * credential in revokeMode, and processResult then checks the account behind idToken against
 * currentUser. processResult reads auth, idToken, currentUser, user and userManager from the base
 * call, so those must be set before it runs.
 */
package auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;

import auth.credential.AuthCredential;

import account.AccountResult;
import account.AuthResult;
import account.GetAccountInfoResponse;
import account.IdpCredentialFactory;

import api.Features;
import api.IdpCredential;
import api.SignInWithIdpRequest;

@VisibleForTesting
final class ReauthenticateCredentialCall extends AuthOperationCall<Object, AuthResult> {
    private final SignInWithIdpRequest request;

    @Override
    public final String getOperationName() {
        return "reauthenticateWithCredentialWithData";
    }

    public ReauthenticateCredentialCall(AuthCredential credential, String tenant) {
        super(2);

        // A null credential fails here with this message, before any conversion.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        IdpCredential idpCredential = IdpCredentialFactory.fromCredential(credential, tenant)
            .withLinking(false);
        this.request = new SignInWithIdpRequest(idpCredential);
    }

    /**
     * Loads the account for the returned token and completes the call with it
     * if it belongs to the current user; otherwise fails with status 17024.
     */
    @Override
    public final void processResult() {
        GetAccountInfoResponse accountInfo =  FirebaseAuthClient.fetchAccountInfo(this.auth, this.idToken);

        String originalUid = this.currentUser.getUid();
        String currentUid = accountInfo.getUid();

        // Uids match ignoring case, so "AbC" and "abc" count as the same user; any other uid
        // leaves the saved user untouched.
        if (originalUid.equalsIgnoreCase(currentUid)) {
            this.userManager.saveUser(this.user, accountInfo);
            this.setResult(new AccountResult(accountInfo));
        } else {
            setFailure(new Status(17024));
        }
    }

    @Override
    public final TaskApiCall<AuthApiClient, Object> buildTask() {
        Feature[] features;

        // REAUTHENTICATE is demanded only on the normal path; revokeMode or featuresDisabled
        // leaves features null, so no feature is required.
        if (!this.revokeMode && !this.featuresDisabled) {
            features = new Feature[]{ Features.REAUTHENTICATE };
        } else {
            features = null;
        }

        // With auto-resolution off, a service lacking a listed feature makes the task fail.
        return TaskApiCall.builder()
            .setAutoResolveMissingFeatures(false)
            .setFeatures(features)
            .run((apiClient, taskSource) -> {
                // A new CallbackWrapper binds this call to the task source on every run and is
                // assigned before either send.
                this.callbackWrapper = new CallbackWrapper<>(this, taskSource);

                if (revokeMode) {
                    apiClient.getService().sendRevoke(request.getCredential(), callback);
                }else {
                    apiClient.getService().sendSignInWithCredential(request, callback);
                }
            }).build();
    }
}
