/*
 * A two-string Parcelable: the constructor takes the code and name, writeToParcel writes them, and
 * CREATOR rebuilds the object through the Parcel constructor, which must read them in the same
 * order.
 */
package com.evtanix.android.weituo.apply.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new stock to apply for, carried by the apply notice intent (APPLY_NOTICE_INFO).
 */
public class ApplyStockInfo implements Parcelable {
    private String stockCode;
    private String stockName;

    public ApplyStockInfo(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    /**
     * Reads the code and then the name, the order writeToParcel writes them; swapping either side
     * swaps the two fields.
     */
    protected ApplyStockInfo(Parcel in) {
        stockCode = in.readString();
        stockName = in.readString();
    }

    public static final Creator<ApplyStockInfo> CREATOR = new Creator<ApplyStockInfo>() {
        @Override
        public ApplyStockInfo createFromParcel(Parcel in) {
            return new ApplyStockInfo(in);
        }

        @Override
        public ApplyStockInfo[] newArray(int size) {
            return new ApplyStockInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
    }
}
