/*
 * Summary of a series work wall: the total work count, a link to the wall page and a list of user
 * head images, parceled field by field.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportingUserSeriesWork implements Parcelable{
	public int worksNumber;/*总的作品数，45*/
	public String worksWallUrl;/*连接到该作品墙页面的web链接*/
	public List<String> userHeads;

	public ReportingUserSeriesWork() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.worksNumber);
		dest.writeString(this.worksWallUrl);
		// The list is written with its length first. createStringArrayList reads that length back
		// and returns null when a null list was written.
		dest.writeStringList(this.userHeads);
	}

	/**
	 * Reads int, string, then string list, the same order as writeToParcel above.
	 */
	protected ReportingUserSeriesWork(Parcel in) {
		this.worksNumber = in.readInt();
		this.worksWallUrl = in.readString();
		this.userHeads = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingUserSeriesWork> CREATOR = new Creator<ReportingUserSeriesWork>() {
		@Override
		public ReportingUserSeriesWork createFromParcel(Parcel in) {
			return new ReportingUserSeriesWork(in);
		}

		@Override
		public ReportingUserSeriesWork[] newArray(int size) {
			return new ReportingUserSeriesWork[size];
		}
	};
}
