/*
 * Deserializes a NamedValueParcel from a SafeParcel-formatted Parcel: it reads the object header
 * to find the end position, then walks the field headers until reaching it, keeping field 1 as
 * text and field 2 as number and skipping any other field.
 */
package app.ads;

import ads_mobile_sdk.NamedValueParcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a {@link NamedValueParcel}: field 1 is a string, field 2 an int. */
public final class ParcelableCreator implements Parcelable.Creator {

        @Override
        public Object createFromParcel(final Parcel parcel) {
            final int validatedHeader = SafeParcelReader.validateObjectHeader(parcel);
            // Absent fields keep these defaults, so a parcel without field 1 yields null text and
            // one without field 2 yields 0.
            String text = null;
            int number = 0;
            while (parcel.dataPosition() < validatedHeader) {
                final int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: {
                        text = SafeParcelReader.createString(parcel, header);
                        continue;
                    }
                    case 2: {
                        number = SafeParcelReader.readInt(parcel, header);
                        continue;
                    }
                    default: {
                        SafeParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                }
            }
            // Throws if the read position does not end exactly where the object header said it
            // would.
            SafeParcelReader.ensureAtEnd(parcel, validatedHeader);
            return new NamedValueParcel(text, number);
        }

        @Override
        public Object[] newArray(final int n) {
            return new NamedValueParcel[n];
        }
    }
