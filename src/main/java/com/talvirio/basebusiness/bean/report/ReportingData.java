/*
 * Top of the report card tree: a ReportingTitle header plus an ordered list of ReportingChunkData
 * sections. Both are parceled as one unit so the whole card can be passed between Android
 * components.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * ReportingData 代表一个完整的评语卡，内涵标题和内容部分
 */
public class ReportingData implements Parcelable {
    public ReportingTitle title;
    public ArrayList<ReportingChunkData> chunkData = new ArrayList<>();

    public ReportingData(){}

    protected ReportingData(Parcel in) {
        // The title is written with writeParcelable, which records its class, so reading needs a
        // class loader that can find ReportingTitle. A null title round-trips as null.
        title = in.readParcelable(ReportingTitle.class.getClassLoader());
        chunkData = in.createTypedArrayList(ReportingChunkData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeTypedList(chunkData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportingData> CREATOR = new Creator<ReportingData>() {
        @Override
        public ReportingData createFromParcel(Parcel in) {
            return new ReportingData(in);
        }

        @Override
        public ReportingData[] newArray(int size) {
            return new ReportingData[size];
        }
    };
}
