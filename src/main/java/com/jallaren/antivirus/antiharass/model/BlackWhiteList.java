/*
 * Adds a list-type integer to a black/white entry and makes it Parcelable. writeToParcel writes
 * id, type, number, name and listType in that order, and any reader of the parcel has to read them
 * back in the same order.
 */
package com.jallaren.antivirus.antiharass.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackWhiteList extends BlackWhiteEntry implements Parcelable {
    public static final Parcelable.Creator CREATOR = new BlackWhiteListCreator();

    /**
     * Kept apart from the inherited type. The call-log screen fills it from the call log entry's
     * type.
     */
    int listType;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeInt(listType);
    }
}
