/*
 * Reauthenticates the signed-in user with a phone credential. The constructor turns linking off on
 * the credential and wraps it, with the tenant, in a ReauthPhoneRequest. buildTask sends that
 * request, or in revokeMode only its credential, and processResult compares the account behind
 * idToken with currentUser. It relies on auth, user and userManager from the base call already
 * being set.
 */
package auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;

import credential.PhoneAuthCredential;

import account.AccountResult;
import account.AuthResult;
import account.GetAccountInfoResponse;

import api.Features;
import api.ReauthPhoneRequest;

@VisibleForTesting
final class ReauthenticatePhoneCall extends AuthOperationCall<Object, AuthResult> {
    private final ReauthPhoneRequest request;

    @Override
    public final String getOperationName() {
        return "reauthenticateWithPhoneCredentialWithData";
    }

    public ReauthenticatePhoneCall(PhoneAuthCredential credential, String tenant) {
        super(2);
        // A null credential fails here, before withLinking is called on it.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // The request wraps whatever withLinking(false) returns, reassigned to the parameter.
        credential = credential.withLinking(false);
        this.request = new ReauthPhoneRequest(credential, tenant);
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
        // Case-insensitive, so "AbC" and "abc" count as one user; a different uid fails and the
        // saved user is left as it was.
        if (originalUid.equalsIgnoreCase(currentUid)) {
            this.userManager.saveUser(this.user, accountInfo);
            this.setResult(new AccountResult(accountInfo));
        } else {
            setFailure(new Status(17024));
        }
    }

    /**
     * Build the task for the reauthenticate phone call
     */
    @Override
    public final TaskApiCall<AuthApiClient, Object> buildTask() {
        Feature[] features;

        // Only the normal path demands REAUTHENTICATE; revokeMode or featuresDisabled leaves
        // features null.
        if (!this.revokeMode && !this.featuresDisabled) {
            features = new Feature[]{ Features.REAUTHENTICATE };
        } else {
            features = null;
        }

        // Missing features are not auto-resolved, so a service without REAUTHENTICATE fails the
        // task.
        return TaskApiCall.builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(features)
                .run((apiClient, taskSource) -> {
                    // Assigned before either send, binding this call to the current task source.
                    this.callbackWrapper = new CallbackWrapper<>(this, taskSource);

                    // revokeMode sends only the PhoneAuthCredential via sendReauthCredential;
                    // otherwise the whole ReauthPhoneRequest goes via sendReauthPhone.
                    if (revokeMode) {
                        apiClient.getService().sendReauthCredential(request.getCredential(), callback);
                    }else {
                        apiClient.getService().sendReauthPhone(request, callback);
                    }
                }).build();
    }
}
