// Stand-in for Firebase Auth (not served; a sign-in service): signs in with a phone credential only when its
// code is the one PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = PhoneAuthProvider.getInstance().codes.get(credential.verificationId);
        if (sent == null || !sent.equals(credential.smsCode)) {
            // Fails with a plain FirebaseException, where Firebase Auth fails a wrong code with
            // its subclass FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        }
        PhoneAuthProvider.getInstance().codes.remove(credential.verificationId);
        return Tasks.forResult(new AuthResult());
    }
}
