/*
 * Flat record of one student's report label. It holds ids linking user, teacher, lesson, work and
 * report, and the work image in raw, framed and full form with sizes. It also holds comment lists,
 * audio and text assessments, share links and teacher feedback. It only stores and parcels values.
 * The Parcel constructor and writeToParcel walk the same sequence, which departs from declaration
 * order at the tail.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportingLabelInfo implements Parcelable {
	public String id;
	public String userId;
	public String teacherId;
	public String lessonId;
	public String workId;


	public String reportId;/*老师对该份报告的id*/

	/**
	 * 作品相关
	 */
	public String originImage;/*服务器原始图，无边框*/
	public String frameImage;/*带边框的，不带二维码*/
	public String fullImage;/*完整图片，带边框带二维码*/
	public String voiceComment;/*课堂作品的老师语音评语*/
	public String voiceTime;/*课堂作品的语音评语的时长*/
	public String frameId;/*原图边框id*/
	/**
	 * Sizes are kept as strings, not numbers, and are passed through without parsing.
	 */
	public String frameImageWidth;
	public String frameImageHeight;
	public String fullImageWidth;
	public String fullImageHeight;

	public String targetComment;	// 目标评价
	public String extendComment;	// 扩展练习

	/**
	 * Each element is parceled through ReportingBean.CommentItem.CREATOR. A null list is written
	 * as length -1, and createTypedArrayList turns that back into null.
	 */
	public List<ReportingBean.CommentItem> comment;
	public String commentView;
	public String suggestView;

	public String qrUrl;/*二维码的url地址*/
	public String shareUrl;/*分享链接的地址*/

	/**
	 * An int rather than a boolean, parceled with writeInt.
	 */
	public int isDefaultPic ;/*未生成作品图显示:0,默认图显示:1*/

	public List<AudioTextItem> audio;/*课堂作品的语音评价*/
	public List<AudioTextItem> text;/*课堂作品的文字评价*/
	public String xiaochengxuImage;
	public String textLeftImage;


	/*************************对老师的反馈********************************/
	public List<ReportingBean.CommentItem> classFeedback;
	public int recommendWorks;

	public ReportingLabelInfo(){}

	/**
	 * Read order mirrors writeToParcel below. Adding a field to one side but not the other
	 * misaligns every value after it.
	 */
	protected ReportingLabelInfo(Parcel in) {
		id = in.readString();
		userId = in.readString();
		teacherId = in.readString();
		lessonId = in.readString();
		workId = in.readString();
		reportId = in.readString();
		originImage = in.readString();
		frameImage = in.readString();
		fullImage = in.readString();
		voiceComment = in.readString();
		voiceTime = in.readString();
		frameId = in.readString();
		frameImageWidth = in.readString();
		frameImageHeight = in.readString();
		fullImageWidth = in.readString();
		fullImageHeight = in.readString();
		targetComment = in.readString();
		extendComment = in.readString();
		comment = in.createTypedArrayList(ReportingBean.CommentItem.CREATOR);
		commentView = in.readString();
		suggestView = in.readString();
		qrUrl = in.readString();
		shareUrl = in.readString();
		isDefaultPic = in.readInt();
		// audio and text both use AudioTextItem.CREATOR and must stay in this order, since the two
		// lists cannot be told apart in the stream.
		audio = in.createTypedArrayList(AudioTextItem.CREATOR);
		text = in.createTypedArrayList(AudioTextItem.CREATOR);
		classFeedback = in.createTypedArrayList(ReportingBean.CommentItem.CREATOR);
		recommendWorks = in.readInt();
		// These two are read last, matching their last place in writeToParcel rather than where
		// they are declared. New fields should be appended at the end of both methods together.
		xiaochengxuImage = in.readString();
		textLeftImage = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(userId);
		dest.writeString(teacherId);
		dest.writeString(lessonId);
		dest.writeString(workId);
		dest.writeString(reportId);
		dest.writeString(originImage);
		dest.writeString(frameImage);
		dest.writeString(fullImage);
		dest.writeString(voiceComment);
		dest.writeString(voiceTime);
		dest.writeString(frameId);
		dest.writeString(frameImageWidth);
		dest.writeString(frameImageHeight);
		dest.writeString(fullImageWidth);
		dest.writeString(fullImageHeight);
		dest.writeString(targetComment);
		dest.writeString(extendComment);
		dest.writeTypedList(comment);
		dest.writeString(commentView);
		dest.writeString(suggestView);
		dest.writeString(qrUrl);
		dest.writeString(shareUrl);
		dest.writeInt(isDefaultPic);
		dest.writeTypedList(audio);
		dest.writeTypedList(text);
		dest.writeTypedList(classFeedback);
		dest.writeInt(recommendWorks);
		dest.writeString(xiaochengxuImage);
		dest.writeString(textLeftImage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingLabelInfo> CREATOR = new Creator<ReportingLabelInfo>() {
		@Override
		public ReportingLabelInfo createFromParcel(Parcel in) {
			return new ReportingLabelInfo(in);
		}

		@Override
		public ReportingLabelInfo[] newArray(int size) {
			return new ReportingLabelInfo[size];
		}
	};
}
