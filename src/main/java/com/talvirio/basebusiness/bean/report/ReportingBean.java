/*
 * Describes a report response whose comment and classFeedback lists are typed CommentItem entries
 * taken straight from the JSON, with no positional parsing step. CommentItem and ValueItem can be
 * written to a Parcel. A CommentItem carries its ValueItem answers, and each ValueItem can carry
 * nested ValueItem children, so a whole answer tree travels together.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:报告对象
 */
public class ReportingBean extends BaseRxBean {

    public ReportData data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing ReportingBean.
     */
    public class ReportData {
        public ReportingTitle lessonInfo;
        public ReportImgInfo imageInfo;
        public List<AudioTextItem> audio;
        public List<AudioTextItem> text;
        /**
         * 评价
         */
        public List<CommentItem> comment;

        /**
         * 课程反馈
         */
        public List<CommentItem> classFeedback;
    }


    /**
     * 封装的值
     */
    public static class ValueItem implements Parcelable {

        public int id;
        public String value;
        public String keyword;
        public boolean check;

        public int pid;
        /**
         *  子项列表
         */
        public List<ValueItem> list;

        public static final Creator<ValueItem> CREATOR = new Creator<ValueItem>() {
            @Override
            public ValueItem createFromParcel(Parcel source) {
                return new ValueItem(source);
            }

            @Override
            public ValueItem[] newArray(int size) {
                return new ValueItem[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.value);
            dest.writeString(this.keyword);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeInt(this.pid);
            // Written last, after pid, and read back last. writeList recurses through each child
            // ValueItem, so deep trees are parcelled in full.
            dest.writeList(this.list);
        }

        public ValueItem() {
        }

        protected ValueItem(Parcel in) {
            this.id = in.readInt();
            this.value = in.readString();
            this.keyword = in.readString();
            this.check = in.readByte() != 0;
            this.pid = in.readInt();
            // Created before readList fills it, so list is never null after unparcelling, even for
            // a leaf item.
            this.list = new ArrayList<>();
            in.readList(this.list, ValueItem.class.getClassLoader());
        }
    }

    /**
     * Its only constructor reads from a Parcel, so new instances come from CREATOR.
     */
    public static class CommentItem implements Parcelable {
        public int id;
        public String value;
        public boolean check;
        public int pid;
        public int required;
        public String subtitle;
        public List<ValueItem> valueList;

        public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
            @Override
            public CommentItem createFromParcel(Parcel source) {
                return new CommentItem(source);
            }

            @Override
            public CommentItem[] newArray(int size) {
                return new CommentItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.value);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeInt(this.pid);
            dest.writeInt(this.required);
            dest.writeString(this.subtitle);
            // The typed form writes the ValueItem list element by element and must be read with
            // ValueItem.CREATOR, as the constructor does. Unlike list in ValueItem, a null
            // valueList comes back as null.
            dest.writeTypedList(this.valueList);
        }


        protected CommentItem(Parcel in) {
            this.id = in.readInt();
            this.value = in.readString();
            this.check = in.readByte() != 0;
            this.pid = in.readInt();
            this.required = in.readInt();
            this.subtitle = in.readString();
            this.valueList = in.createTypedArrayList(ValueItem.CREATOR);
        }
    }

}
