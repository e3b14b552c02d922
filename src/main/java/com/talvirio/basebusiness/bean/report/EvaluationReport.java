/*
 * Models an evaluation report as plain public fields: lesson, image and recommendation blocks,
 * plus lists of comments and of audio or text entries. Comment holds CommentItem answers, and
 * DrawingAbilityCommentItem holds Comment entries, so the lists nest. Only CommentItem can travel
 * in a Parcel. It writes itself and its child list in a fixed field order that its parcel
 * constructor mirrors.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EvaluationReport {
    public ReportingTitle lessonInfo;
    public ReportEvaluationImgInfo imageInfo;
    public SeriesClassRecommend seriesClassRecommend;
    public List<DrawingAbilityCommentItem> drawingAbilityComment;
    public List<AudioTextItem> audio;
    public List<AudioTextItem> text;
    public List<SeriesPlansItem> seriesPlans;
    public List<Comment> studentComment;
    public List<Comment> parentComment;
    public List<Comment> teachFeedBack;




    /**
     * One comment question whose answers sit in valueList as CommentItem entries.
     */
    public static class Comment{
        public String value;
        public String modelPrompt;
        public String note;

        public int id;
        public int required;
        public int multiple;
        public int pid;
        public int valueLevel;

        public boolean check;
        public String subtitle;
        public List<CommentItem> valueList;

    }

    public static class CommentItem implements Parcelable {
        public int id;
        public String value;
        public String keyword;
        /**
         * Children of the same type, so items form a tree that writeToParcel walks through
         * writeList.
         */
        public List<CommentItem> list;
        public boolean check;
        public String subtitle;
        public int multiple;
        public int pid;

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
            dest.writeString(this.keyword);
            // writeList writes each child in turn, so the whole subtree below this item is
            // parcelled along with it.
            dest.writeList(this.list);
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeString(this.subtitle);
            dest.writeInt(this.multiple);
            dest.writeInt(this.pid);
        }

        public CommentItem() {
        }

        protected CommentItem(Parcel in) {
            this.id = in.readInt();
            this.value = in.readString();
            this.keyword = in.readString();
            // The list is created before readList fills it, so list is never null after
            // unparcelling, even when an item has no children. The class loader lets the nested
            // CommentItem elements be rebuilt.
            this.list = new ArrayList<>();
            in.readList(this.list, CommentItem.class.getClassLoader());
            this.check = in.readByte() != 0;
            this.subtitle = in.readString();
            this.multiple = in.readInt();
            this.pid = in.readInt();
        }
    }

    /**
     * An ability comment whose valueList holds Comment entries, each of which in turn holds
     * CommentItem answers.
     */
    public static class DrawingAbilityCommentItem{
        public int id;
        public String value;
        public String subtitle;
        public String note;
        public List<Comment> valueList;
        public String modelPrompt;
        public boolean check;
    }

    /**
     * Groups one recommendation comment with two lists of courses, each course carrying its own
     * check flag.
     */
    public static class SeriesClassRecommend{
        public DrawingAbilityCommentItem courseClassRecommend;
        public List<ClassRecommendItem> majorDropList;
        public List<ClassRecommendItem> electiveDropList;
    }

    public static class ClassRecommendItem{
        public String ecourseName;
        public int ecourseId;
        public boolean check;
    }

}
