package com.jallaren.antivirus.antiharass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a BlackWhiteList back in the order writeToParcel writes it: long, int, String, String,
 * int.
 */
class BlackWhiteListCreator implements Parcelable.Creator {

    @Override
    public BlackWhiteList createFromParcel(Parcel source) {
        BlackWhiteList item = new BlackWhiteList();
        item.setId(source.readLong());
        item.setType(source.readInt());
        item.setNumber(source.readString());
        item.setName(source.readString());
        item.setListType(source.readInt());
        return item;
    }

    @Override
    public BlackWhiteList[] newArray(int size) {
        return new BlackWhiteList[size];
    }
}
