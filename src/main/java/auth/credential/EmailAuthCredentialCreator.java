/*
 * Rebuilds an EmailAuthCredential from a safe-parcel stream. It reads tagged fields until the
 * object's end offset, then passes four strings and one boolean to the constructor in field-id
 * order.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Gives the offset where this object's data ends, and the loop stops there.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        // Any field the parcel does not contain keeps its default here, null or false.
        boolean flag = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                first = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 2) {
                second = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                third = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 4) {
                fourth = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                flag = SafeParcelReader.readBoolean(parcel, readHeader);
            }
        }
        // Throws if the reads did not finish exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new EmailAuthCredential(first, second, third, fourth, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
