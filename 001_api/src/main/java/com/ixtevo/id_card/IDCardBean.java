package com.ixtevo.id_card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ID card swipe, handed from the ID card reader service to the app as it is.
 */
public class IDCardBean implements Parcelable {

    public IDCardBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IDCardBean> CREATOR = new Creator<IDCardBean>() {
        @Override
        public IDCardBean createFromParcel(Parcel in) {
            return new IDCardBean();
        }

        @Override
        public IDCardBean[] newArray(int size) {
            return new IDCardBean[size];
        }
    };
}
