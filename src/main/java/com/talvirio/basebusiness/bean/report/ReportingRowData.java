/*
 * One row of selectable items in a report module. It holds the full item list, the items currently
 * shown, a backup of the shown items, free-text input and display settings. The copy constructor
 * duplicates only the texts and item lists. The Parcel pair carries every field in a fixed,
 * matching order.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportingRowData implements Parcelable {
	public String title;
	public List<SelectItem> selectItems = new ArrayList<>();     /*服务器返回来的所有的item*/
	public List<SelectItem> selectedItems = new ArrayList<>();    /*经过处理过的最新的，需要展示的数据*/

	public List<SelectItem> oldSelectedItems = new ArrayList<>();    /*备份展开之前的数据*/
	public String editTip;            /*可编辑项的提示语*/
	public String inputReport;
	public String oldInputReport; //作编辑用
	public int id;
	public int pid;
	public int selectMode = 4;    /*当前item的选择模式*/
	public int showMode = 1;        /*当前列表的显示模式*/
	/**
	 * The default of 5 applies to new rows. A parcel round trip restores whatever value was
	 * written.
	 */
	public int mLineNum = 5;/*支持动态修改宫格列数*/
	public boolean newItemSelectStyle = false;        /*true:选中的item背景框扩大一点点*/
	public boolean canUnSelect = true;//是否可以取消选中状态

	public ReportingRowData() {
	}

	/**
	 * Copies title, editTip and both item lists into this row's own lists, so adding or removing
	 * items on the copy leaves model's lists alone. The SelectItem objects themselves are shared.
	 * oldSelectedItems, inputReport, oldInputReport and the ids keep their defaults, with
	 * selectMode 4, showMode 1 and mLineNum 5. model must not be null.
	 */
	public ReportingRowData(ReportingRowData model) {
		this.title = model.title;
		this.editTip = model.editTip;
		selectedItems.clear();
		selectedItems.addAll(model.selectedItems);
		selectItems.clear();
		selectItems.addAll(model.selectItems);
	}

	/**
	 * The three SelectItem lists are read in the order they are written. A list written as null
	 * comes back null and replaces the empty default.
	 */
	protected ReportingRowData(Parcel in) {
		title = in.readString();
		selectItems = in.createTypedArrayList(SelectItem.CREATOR);
		selectedItems = in.createTypedArrayList(SelectItem.CREATOR);
		oldSelectedItems = in.createTypedArrayList(SelectItem.CREATOR);
		editTip = in.readString();
		inputReport = in.readString();
		oldInputReport = in.readString();
		id = in.readInt();
		pid = in.readInt();
		selectMode = in.readInt();
		showMode = in.readInt();
		mLineNum = in.readInt();
		newItemSelectStyle = in.readByte() != 0;
		canUnSelect = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(selectItems);
		dest.writeTypedList(selectedItems);
		dest.writeTypedList(oldSelectedItems);
		dest.writeString(editTip);
		dest.writeString(inputReport);
		dest.writeString(oldInputReport);
		dest.writeInt(id);
		dest.writeInt(pid);
		dest.writeInt(selectMode);
		dest.writeInt(showMode);
		dest.writeInt(mLineNum);
		// Booleans go out as one byte each, 1 or 0, and the constructor reads them back by
		// comparing with zero.
		dest.writeByte((byte) (newItemSelectStyle ? 1 : 0));
		dest.writeByte((byte) (canUnSelect ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingRowData> CREATOR = new Creator<ReportingRowData>() {
		@Override
		public ReportingRowData createFromParcel(Parcel in) {
			return new ReportingRowData(in);
		}

		@Override
		public ReportingRowData[] newArray(int size) {
			return new ReportingRowData[size];
		}
	};

}
