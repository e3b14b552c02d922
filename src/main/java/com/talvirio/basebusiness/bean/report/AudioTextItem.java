/*
 * Holds one audio or text entry of a report, with its strings, a list of AudioBean clips and a
 * check flag, and carries it across Android Parcels. The parcel constructor and writeToParcel must
 * handle the fields in the same order, because a Parcel stores values by position and not by name.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvirio.basebusiness.widget.voice.bean.AudioBean;

import java.util.List;

public class AudioTextItem implements Parcelable {

    public static final Creator<AudioTextItem> CREATOR = new Creator<AudioTextItem>() {
        @Override
        public AudioTextItem createFromParcel(Parcel in) {
            return new AudioTextItem(in);
        }

        @Override
        public AudioTextItem[] newArray(int size) {
            return new AudioTextItem[size];
        }
    };
    public String key;
    public String value;
    public String content;
    public String subtitle;
    public String audioTime;
    public List<AudioBean> audioList;
    /**
     * 是否勾选
     */
    public boolean check;

    /**
     * The only constructor, so instances come from CREATOR. Fields are read back in exactly the
     * order writeToParcel wrote them.
     */
    protected AudioTextItem(Parcel in) {
        key = in.readString();
        value = in.readString();
        content = in.readString();
        subtitle = in.readString();
        audioTime = in.readString();
        audioList = in.createTypedArrayList(AudioBean.CREATOR);
        // Any non-zero byte reads back as true, and writeToParcel only ever writes 1 or 0.
        check = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(content);
        dest.writeString(subtitle);
        dest.writeString(audioTime);
        dest.writeTypedList(audioList);
        dest.writeByte((byte) (check ? 1 : 0));
    }
}
