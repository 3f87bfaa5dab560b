/*
 * Carries one IC card number between processes as a Parcelable holding a single string.
 */
package com.ixtevo.id_card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One IC card swipe: the card number as a hex string.
 */
public class ICCardBean implements Parcelable {

    /**
     * Null until set; writeString and readString carry null across a parcel.
     */
    private String icID;

    public ICCardBean() {
    }

    /**
     * Reads the one string that writeToParcel writes, so the two must change together.
     */
    protected ICCardBean(Parcel in) {
        icID = in.readString();
    }

    public String getIcID() {
        return icID;
    }

    public void setIcID(String icID) {
        this.icID = icID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ICCardBean> CREATOR = new Creator<ICCardBean>() {
        @Override
        public ICCardBean createFromParcel(Parcel in) {
            return new ICCardBean(in);
        }

        @Override
        public ICCardBean[] newArray(int size) {
            return new ICCardBean[size];
        }
    };
}
