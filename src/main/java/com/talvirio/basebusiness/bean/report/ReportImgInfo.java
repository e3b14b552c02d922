/*
 * Holds a report's image, frame, QR and share details and passes them between Android components
 * as a Parcelable. All fields are strings except isDefaultPic, which is an int here.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportImgInfo implements Parcelable {
    public String imageWidth;
    public String originImage;
    public String backGroundImage;
    public String frameImage;
    public String lessonId;
    public String workId;
    public String imageHeight;
    public int isDefaultPic;
    public String qrUrl;
    public String frameId;// 选中的作品框ID
    public String textLeftImage;//文字左侧图片
    public String shareUrl;
    public String orgurl;//访问报告的网页
    public String xiaochengxuImage;

    public static final Creator<ReportImgInfo> CREATOR = new Creator<ReportImgInfo>() {
        @Override
        public ReportImgInfo createFromParcel(Parcel in) {
            return new ReportImgInfo(in);
        }

        @Override
        public ReportImgInfo[] newArray(int size) {
            return new ReportImgInfo[size];
        }
    };

    /**
     * A no-argument constructor for building an instance by hand, outside the CREATOR path.
     */
    public ReportImgInfo() {

    }

    /**
     * Reads in a fixed order that differs from the declaration order, with qrUrl and frameId right
     * after imageWidth. writeToParcel must keep this same order, or every later value shifts into
     * the wrong field.
     */
    protected ReportImgInfo(Parcel in) {
        imageWidth = in.readString();
        qrUrl = in.readString();
        frameId = in.readString();
        originImage = in.readString();
        backGroundImage = in.readString();
        frameImage = in.readString();
        lessonId = in.readString();
        workId = in.readString();
        imageHeight = in.readString();
        // Read with readInt to match the writeInt in writeToParcel; mixing string and int calls
        // would misalign the stream.
        isDefaultPic = in.readInt();
        shareUrl = in.readString();
        orgurl = in.readString();
        xiaochengxuImage = in.readString();
        textLeftImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageWidth);
        dest.writeString(qrUrl);
        dest.writeString(frameId);
        dest.writeString(originImage);
        dest.writeString(backGroundImage);
        dest.writeString(frameImage);
        dest.writeString(lessonId);
        dest.writeString(workId);
        dest.writeString(imageHeight);
        dest.writeInt(isDefaultPic);
        dest.writeString(shareUrl);
        dest.writeString(orgurl);
        dest.writeString(xiaochengxuImage);
        dest.writeString(textLeftImage);
    }
}
