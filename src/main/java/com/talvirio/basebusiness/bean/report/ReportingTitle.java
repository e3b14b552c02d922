/*
 * Report card header: teacher, course, student and lesson details shown beside the card image,
 * plus a submit status. Values are held as strings. The Parcel constructor and writeToParcel must
 * read and write the same sequence. endTime sits last in both even though it is declared among the
 * lesson fields.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ReportingTitle 包含评语卡左侧图片以及右侧课程信息部分
 */
public class ReportingTitle implements Parcelable {
	/*老师的信息*/
	public String teacherId;/*老师id*/
	public String userHead;/*用户的学生生成作品所需要的老师头像*/
	public String week;/*第几周，课程的周次如第六周等*/
	public String month;/*月份*/

	/*课程的信息*/
	public String teacherName;/*老师名*/
	public String teacherHead;/*老师头像*/
	public String subject;/*科目*/
	public String time;/*课程时间，上课时间*/
	public String title;/*课程名*/

	/*用户*/
	public String userName;
	public String userId;

	public String qrUrl;/*二维码的url地址*/

	/**
	 * 根据不同的接口有不同的效果
	 * 0、已保存
	 * 1、应上传（应上传）保存后立刻发送评语及视为立即上传此时，应该显示时间提示
	 * 2、已上传
	 */
	public String submitStatus;
	public String workId;

	/**
	 * 课程相关
	 */
	public String cid;
	public String lessonId;
	public String lessonType;
	public String endTime;    /*结束时间*/
	public String year;    /*如2017*/
	public String age;    /*课程所对应的年龄段，如大班*/

	public String gender;/*性别*/

	public String evaluationId;

	public ReportingTitle() {
	}

	/**
	 * Reads the same twenty strings in the same order writeToParcel writes them. submitStatus and
	 * evaluationId are not in this sequence, so they are null on an unparceled copy.
	 */
	protected ReportingTitle(Parcel in) {
		teacherId = in.readString();
		userHead = in.readString();
		week = in.readString();
		month = in.readString();
		teacherName = in.readString();
		teacherHead = in.readString();
		subject = in.readString();
		time = in.readString();
		title = in.readString();
		userName = in.readString();
		userId = in.readString();
		qrUrl = in.readString();
		workId = in.readString();
		cid = in.readString();
		lessonId = in.readString();
		lessonType = in.readString();
		year = in.readString();
		age = in.readString();
		gender = in.readString();
		// endTime comes last to match the writer's final writeString.
		endTime = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(teacherId);
		dest.writeString(userHead);
		dest.writeString(week);
		dest.writeString(month);
		dest.writeString(teacherName);
		dest.writeString(teacherHead);
		dest.writeString(subject);
		dest.writeString(time);
		dest.writeString(title);
		dest.writeString(userName);
		dest.writeString(userId);
		dest.writeString(qrUrl);
		dest.writeString(workId);
		dest.writeString(cid);
		dest.writeString(lessonId);
		dest.writeString(lessonType);
		dest.writeString(year);
		dest.writeString(age);
		dest.writeString(gender);
		dest.writeString(endTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ReportingTitle> CREATOR = new Creator<ReportingTitle>() {
		@Override
		public ReportingTitle createFromParcel(Parcel in) {
			return new ReportingTitle(in);
		}

		@Override
		public ReportingTitle[] newArray(int size) {
			return new ReportingTitle[size];
		}
	};
}
