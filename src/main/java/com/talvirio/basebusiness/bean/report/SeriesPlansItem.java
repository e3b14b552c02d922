/*
 * Describes one course in a series plan and lets Android pass it between components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the five strings in the same
 * order.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

public class SeriesPlansItem implements Parcelable {
    public String courseId;
    public String title;
    public String unitName;
    public String cover;
    public String ageScope;
    public SeriesPlansItem() {

    }
    public SeriesPlansItem(String courseId, String title, String unitName, String cover, String ageScope) {
        this.courseId = courseId;
        this.title = title;
        this.unitName = unitName;
        this.cover = cover;
        this.ageScope = ageScope;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go at the
     * same position in both.
     */
    protected SeriesPlansItem(Parcel in) {
        courseId = in.readString();
        title = in.readString();
        unitName = in.readString();
        cover = in.readString();
        ageScope = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeString(this.title);
        dest.writeString(this.unitName);
        dest.writeString(this.cover);
        dest.writeString(this.ageScope);
    }

    /**
     * Android looks up this static CREATOR to rebuild single items and arrays when unparcelling.
     */
    public static final Creator<SeriesPlansItem> CREATOR = new Creator<SeriesPlansItem>() {
        @Override
        public SeriesPlansItem createFromParcel(Parcel in) {
            return new SeriesPlansItem(in);
        }

        @Override
        public SeriesPlansItem[] newArray(int size) {
            return new SeriesPlansItem[size];
        }
    };
}
