// Stand-in for Firebase phone auth (not served; a sign-in service): "sends" a 6-digit code per verification,
// kept in an inbox that the run can read (lastCodeSentTo), and hands out credentials that FirebaseAuth checks.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** verification id -> code sent for it. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** phone number -> last code sent to it: the run's SMS inbox. */
    private final Map<String, String> inbox = new ConcurrentHashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Numbers in E.164 form (+ and 8 to 15 digits) get a code; any other fails as the real service does. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            executor.execute(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        // The timeout and unit are ignored, and only onCodeSent or onVerificationFailed is ever
        // called. Firebase, by contrast, may finish through onVerificationCompleted by instant
        // verification or auto-retrieval, and it reports the timeout through
        // onCodeAutoRetrievalTimeOut.
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(verificationId, code);
        inbox.put(phoneNumber, code);
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The last code sent to the number, as its SMS inbox would show it; null when none was sent. */
    public String lastCodeSentTo(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
