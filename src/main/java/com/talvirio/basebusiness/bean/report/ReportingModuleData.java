/*
 * One module inside a report section: title texts, ids, a selection mode, flags and its
 * ReportingRowData rows. It is parceled so the module and its rows travel intact. Booleans travel
 * as single bytes and are restored by comparing with zero.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * ReportingModuleData 代表评语卡中的一个模块（例如 知识点掌握情况）
 */
public class ReportingModuleData implements Parcelable {
	public String title;

	public String subTitle;
	public int id; 			// 表示当前模块的id
	public int pid;
	/**
	 * The default of 1 only applies to instances from the no-arg constructor. The Parcel path
	 * overwrites it with the written value.
	 */
	public int selectMode = 1;	// 模块对用户选择的模式

	public boolean uploadEvent = false;

	public List<ReportingRowData> rowData = new ArrayList<>();
	public String freeReportedTip;		// 用于随课评环节的提示文案

	public String ablityText = null;

	public String teacherHead;//老师头像
	public int required;							// 项目是否为必填项 0.非必填 1.必填
	public boolean showStar;			/*当为uploadEvent事件时有效 显示老师头像多投星了*/
	public ReportingModuleData() {

	}

	protected ReportingModuleData(Parcel in) {
		title = in.readString();
		subTitle = in.readString();
		id = in.readInt();
		pid = in.readInt();
		rowData = in.createTypedArrayList(ReportingRowData.CREATOR);
		freeReportedTip = in.readString();
		teacherHead = in.readString();
		required = in.readInt();
		// Written as byte 1 for true and 0 for false, and any nonzero byte reads back as true.
		showStar = in.readByte() != 0;
		// selectMode and uploadEvent follow showStar in the stream, matching the writer, even
		// though they are declared earlier.
		selectMode = in.readInt();
		uploadEvent = in.readByte() != 0;
		ablityText = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeInt(id);
		dest.writeInt(pid);
		dest.writeTypedList(rowData);
		dest.writeString(freeReportedTip);
		dest.writeString(teacherHead);
		dest.writeInt(required);
		dest.writeByte((byte) (showStar ? 1 : 0));
		dest.writeInt(selectMode);
		dest.writeByte((byte) (uploadEvent ? 1 : 0));
		dest.writeString(ablityText);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingModuleData> CREATOR = new Creator<ReportingModuleData>() {
		@Override
		public ReportingModuleData createFromParcel(Parcel in) {
			return new ReportingModuleData(in);
		}

		@Override
		public ReportingModuleData[] newArray(int size) {
			return new ReportingModuleData[size];
		}
	};
}
