package com.talvirio.basebusiness.widget.voice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded voice remark: the file path or URL (content) and its length in seconds as text
 * (audioTime). Empty strings mean the slot holds no recording.
 */
public class AudioBean implements Parcelable {

    public String content;
    public String audioTime;

    public AudioBean() {
    }

    public AudioBean(String content, String audioTime) {
        this.content = content;
        this.audioTime = audioTime;
    }

    protected AudioBean(Parcel in) {
        content = in.readString();
        audioTime = in.readString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(audioTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
}
