/*
 * Declares a safe-parcelable contract that exposes a nullable display name, an enrollment time as
 * a long, a factor id and a nullable JSON form.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import javax.annotation.Nullable;

import org.json.JSONObject;

public abstract class MultiFactorInfo extends AbstractSafeParcelable {
    @Nullable
    public abstract String getDisplayName();

    public abstract long getEnrollmentTime();

    public abstract String getFactorId();

    @Nullable
    public abstract JSONObject toJson();
}
