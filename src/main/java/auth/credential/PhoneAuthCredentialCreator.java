/*
 * Rebuilds a PhoneAuthCredential from a safe-parcel stream. It reads strings under ids 1, 2 and 4
 * and a long under id 3 until the object's end offset.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Any field the parcel does not contain stays at its default here: 0 for the long and null
        // for each string.
        long longValue = 0;
        String first = null;
        String second = null;
        String third = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                first = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 2) {
                second = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                longValue = SafeParcelReader.readLong(parcel, readHeader);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                third = SafeParcelReader.createString(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The constructor order differs from the id order: the long from id 3 goes third and the
        // string from id 4 goes last.
        return new PhoneAuthCredential(first, second, longValue, third);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PhoneAuthCredential[size];
    }
}
