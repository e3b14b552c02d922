/*
 * Carries one classroom participant's identity, window assignment and device details, and can be
 * passed between Android components as a Parcelable. createUserInfo builds an instance from an
 * ArtUserInfoBean, and getWindowId maps a user type and a video slot to a window id. writeToParcel
 * and the Parcel constructor must keep the same field order so that CREATOR can rebuild a matching
 * copy.
 */
package com.talvirio.classroom.bean;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvirio.classroom.bean.newer.ArtUserInfoBean;
import com.talvirio.classroom.presenter.WindowController;

import java.util.ArrayList;
import java.util.List;

public class ClassRmUser implements Parcelable {

    /**
     * Video slot codes that getWindowId reads as videoType; any other value makes it return an
     * empty id.
     */
    public final static int MAIN_VIDEO_TYPE = 1; // 主窗口
    public final static int ASSIS_VIDEO_TYPE = 2; // 辅助窗口


    public final static String LOCAL = "local";
    public final static String REMOTE = "remote";
    public final static String WHITE = "white";


    public String mUid;
    public String mWindowId;
    public List<String> mExtraUids = new ArrayList<>();
    public List<String> mExtraWindowId = new ArrayList<>();
    public int mUserType;
    public int mPlatform;
    public String mDevice;

    /**
     * Neither written to nor read from the parcel, so a copy built through CREATOR starts as
     * false.
     */
    public boolean mExtraValied = false;

    public ClassRmUser() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value. A list that was written as null comes back as null and replaces
     * the empty default.
     */
    protected ClassRmUser(Parcel in) {
        this.mUid = in.readString();
        this.mWindowId = in.readString();
        this.mExtraUids = in.createStringArrayList();
        this.mExtraWindowId = in.createStringArrayList();
        this.mUserType = in.readInt();
        this.mPlatform = in.readInt();
        this.mDevice = in.readString();
    }

    /**
     * Copies the uid, the device name, the platform and the number of the user type from info. The
     * window id stays null and the extra lists stay empty, so callers must set them afterwards.
     */
    public static ClassRmUser createUserInfo(String uid, ArtUserInfoBean info){
        ClassRmUser user = new ClassRmUser();
        user.mUid = uid;
        user.mDevice = info.getDeviceName();
        user.mPlatform = info.getPlatform();
        user.mUserType = info.getUserType().getNumber();
        return user;
    }

    /**
     * For teacher and student types, videoType chooses between the main window and the extra
     * window; the WHITE_UID branch ignores videoType. Any pair that matches no branch, such as a
     * teacher type with videoType 3, falls through to an empty string, never null.
     */
    public static String getWindowId(int type, int videoType){
        if (type == ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_TEACHER.getNumber()){
            if (videoType == MAIN_VIDEO_TYPE){
                return WindowController.VideoId.RoleTeacher.getWindowId();
            }else if (videoType == ASSIS_VIDEO_TYPE){
                return WindowController.VideoId.RoleTeacherExtra.getWindowId();
            }
        }else if (type == ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_STUDENT.getNumber()){
            if (videoType == MAIN_VIDEO_TYPE){
                return WindowController.VideoId.RoleStudent.getWindowId();
            }else if (videoType == ASSIS_VIDEO_TYPE){
                return WindowController.VideoId.RoleStudentExtra.getWindowId();
            }
        }else if (type == ClassroomConstants.WHITE_UID){
            return WindowController.VideoId.RoleImgae.getWindowId();
        }
        return "";
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUid);
        dest.writeString(this.mWindowId);
        dest.writeStringList(this.mExtraUids);
        dest.writeStringList(this.mExtraWindowId);
        dest.writeInt(this.mUserType);
        dest.writeInt(this.mPlatform);
        dest.writeString(this.mDevice);
    }


    public static final Creator<ClassRmUser> CREATOR = new Creator<ClassRmUser>() {
        @Override
        public ClassRmUser createFromParcel(Parcel in) {
            return new ClassRmUser(in);
        }

        @Override
        public ClassRmUser[] newArray(int size) {
            return new ClassRmUser[size];
        }
    };

}
