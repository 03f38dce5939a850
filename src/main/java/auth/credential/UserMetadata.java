/*
 * Marks user metadata as a safe-parcelable type without declaring any methods of its own.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface UserMetadata extends SafeParcelable {
}
