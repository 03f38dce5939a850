/*
 * Declares a safe-parcelable abstract type whose only member returns a MultiFactorSession.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class MultiFactorSettings extends AbstractSafeParcelable {
    public abstract MultiFactorSession getMultiFactorSession();
}
