/*
 * Holds the label data for a report image, such as teacher, student, lesson, QR and share details,
 * and moves it through Android Parcels. Every field is a String, and each is written and read one
 * by one in matching order.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportedLabelInfo implements Parcelable {


    /**
     * The empty-string defaults are set first but then replaced by the parcel constructor, the
     * only constructor, which assigns whatever readString returns, null included. shareUrl, cid,
     * qrUrl, isDefaultPic, voiceTime and lessonType have no default.
     */
    public String week = "";
    public String teacherName = "";
    public String teacherHead = "";//老师头像
    public String subject ="";
    public String lessonId ="";
    public String title ="";
    public String userName ="";
    public String userId ="";
    public String url ="";
    public String teacherId ="";
    public String userHead="";//学生头像
    public String month="";
    public String voiceComment="";
    public String time="";
    public String qrcodeurl="";//老版本二维码
    public String workId="";
    public String shareUrl;
    public String evaluation_id="";
    public String frameid ="";
    public String qrwidth="";
    public String qrheight="";
    public String orgurl="";
    public String width="";
    public String height="";
    public String cid;
    public String qrUrl;
    public String isDefaultPic;

    public String voiceTime;

	/**
     *在线 非在线
     */
    public String lessonType;



    /**
     * The parcel order differs from the declaration order: voiceTime follows time, and shareUrl
     * comes before workId. Adding a field means adding it at the same position here and in
     * writeToParcel.
     */
    protected ReportedLabelInfo(Parcel in) {
        week = in.readString();
        teacherName = in.readString();
        teacherHead = in.readString();
        subject = in.readString();
        lessonId = in.readString();
        title = in.readString();
        userName = in.readString();
        userId = in.readString();
        url = in.readString();
        teacherId = in.readString();
        userHead = in.readString();
        month = in.readString();
        voiceComment = in.readString();
        time = in.readString();
        voiceTime = in.readString();
        qrcodeurl = in.readString();
        shareUrl = in.readString();
        workId = in.readString();
        evaluation_id = in.readString();
        frameid = in.readString();
        qrwidth = in.readString();
        qrheight = in.readString();
        orgurl = in.readString();
        width = in.readString();
        height = in.readString();
        cid = in.readString();
        qrUrl = in.readString();
        isDefaultPic = in.readString();
        lessonType = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out one after another with no names, so the reader depends solely on
        // position. For example, a field added here after month but not in the constructor would
        // have its value read into voiceComment, and every later field would shift by one.
        dest.writeString(week);
        dest.writeString(teacherName);
        dest.writeString(teacherHead);
        dest.writeString(subject);
        dest.writeString(lessonId);
        dest.writeString(title);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(url);
        dest.writeString(teacherId);
        dest.writeString(userHead);
        dest.writeString(month);
        dest.writeString(voiceComment);
        dest.writeString(time);
        dest.writeString(voiceTime);
        dest.writeString(qrcodeurl);
        dest.writeString(shareUrl);
        dest.writeString(workId);
        dest.writeString(evaluation_id);
        dest.writeString(frameid);
        dest.writeString(qrwidth);
        dest.writeString(qrheight);
        dest.writeString(orgurl);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(cid);
        dest.writeString(qrUrl);
        dest.writeString(isDefaultPic);
        dest.writeString(lessonType);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, the only way for code outside
     * this package and its subclasses to create one.
     */
    public static final Creator<ReportedLabelInfo> CREATOR = new Creator<ReportedLabelInfo>() {
        @Override
        public ReportedLabelInfo createFromParcel(Parcel in) {
            return new ReportedLabelInfo(in);
        }

        @Override
        public ReportedLabelInfo[] newArray(int size) {
            return new ReportedLabelInfo[size];
        }
    };
}
