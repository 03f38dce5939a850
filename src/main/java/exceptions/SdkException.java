package exceptions;

import a4.PendingIntentFactory;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Kept for SDK callers; the message is passed straight to the superclass.
 */
@KeepForSdk
public class SdkException extends PendingIntentFactory {
    @KeepForSdk
    public SdkException(String message) {
        super(message);
    }
}
