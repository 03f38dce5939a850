/*
 * Carries only a message into FirebaseException, adding no fields or behaviour.
 */
package exceptions;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.FirebaseException;

@KeepForSdk
public class SdkException extends FirebaseException {
    @KeepForSdk
    public SdkException(String message) {
        super(message);
    }
}
