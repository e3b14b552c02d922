/*
 * Local state of one piece of student work: image and audio URIs, audio length, image sizes, frame
 * id, a remark, audio and text assessments and flags. It holds data only. Construction from a
 * Parcel reads each field in the order writeToParcel writes it. The long duration and the boolean
 * use their own readLong and byte encodings.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportingWorkInfo implements Parcelable {

	public String workUri;
	public String audioUri;
	/**
	 * A long, so it must stay paired with writeLong/readLong. Reading it as an int would consume
	 * half its bytes and misalign every later field.
	 */
	public long audioDuring;
	public String worksNoQrCodeUri;

	public String worksQrCodeUri;
	public String mWorkId;
	public String mFrameImageWidth;
	public String mFrameImageHeight;
	public String mFullImageWidth;
	public String mFullImageHeight;
	public String mFrameId;
	public String txtRemark;

	public List<AudioTextItem> audio;/*课堂作品的语音评价*/
	public List<AudioTextItem> text;/*课堂作品的文字评价*/
	/**
	 * Parceled as a single byte: 1 for true, 0 for false.
	 */
	public boolean isChangeWorks;
	public int isDefaultPic ;/*未生成作品图显示:0,默认图显示:1*/

	/**
	 * Explicit default of 0 for new instances, which a Parcel read replaces with the stored int.
	 */
	public int recommendWorks = 0;

	public ReportingWorkInfo(){

	}

	protected ReportingWorkInfo(Parcel in) {
		workUri = in.readString();
		audioUri = in.readString();
		audioDuring = in.readLong();
		worksNoQrCodeUri = in.readString();
		worksQrCodeUri = in.readString();
		mWorkId = in.readString();
		mFrameImageWidth = in.readString();
		mFrameImageHeight = in.readString();
		mFullImageWidth = in.readString();
		mFullImageHeight = in.readString();
		mFrameId = in.readString();
		txtRemark = in.readString();
		audio = in.createTypedArrayList(AudioTextItem.CREATOR);
		text = in.createTypedArrayList(AudioTextItem.CREATOR);
		// The byte is compared with zero, so any nonzero value restores true.
		isChangeWorks = in.readByte() != 0;
		isDefaultPic = in.readInt();
		recommendWorks = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(workUri);
		dest.writeString(audioUri);
		dest.writeLong(audioDuring);
		dest.writeString(worksNoQrCodeUri);
		dest.writeString(worksQrCodeUri);
		dest.writeString(mWorkId);
		dest.writeString(mFrameImageWidth);
		dest.writeString(mFrameImageHeight);
		dest.writeString(mFullImageWidth);
		dest.writeString(mFullImageHeight);
		dest.writeString(mFrameId);
		dest.writeString(txtRemark);
		dest.writeTypedList(audio);
		dest.writeTypedList(text);
		dest.writeByte((byte) (isChangeWorks ? 1 : 0));
		dest.writeInt(isDefaultPic);
		dest.writeInt(recommendWorks);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingWorkInfo> CREATOR = new Creator<ReportingWorkInfo>() {
		@Override
		public ReportingWorkInfo createFromParcel(Parcel in) {
			return new ReportingWorkInfo(in);
		}

		@Override
		public ReportingWorkInfo[] newArray(int size) {
			return new ReportingWorkInfo[size];
		}
	};
}
