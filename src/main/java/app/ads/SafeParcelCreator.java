/*
 * Rebuilds an ne0 from a safe parcel and keeps only the string found under field id 1.
 */
package app.ads;

import ads_mobile_sdk.ne0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.N(parcel);
        String str = null;
        // Fields are read until the end position returned by N; the id that w extracts from each
        // header decides what happens to the field.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.E(parcel);
            int fieldId = SafeParcelReader.w(header);
            // Every id other than 1 goes to M; if id 1 repeats, the last string wins, and a parcel
            // without it yields null.
            if (fieldId != 1) {
                SafeParcelReader.M(parcel, header);
            } else {
                str = SafeParcelReader.q(parcel, header);
            }
        }
        SafeParcelReader.v(parcel, end);
        return new ne0(str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ne0[i];
    }
}
