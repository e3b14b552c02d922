/*
 * One button or text entry in a report row, possibly a title entry. It carries ids, tip texts, a
 * nested list of child SelectItems in img, extra ability comments and a type tag. Parceling is
 * recursive. img is written through this class's own CREATOR, so each child's img list is written
 * and read in turn.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * SelectItem 代表每个按钮或者文本
 *
 */
public class SelectItem implements Parcelable {

    public String content;
    public String contentTip;
    public int id;
    public int pid;

    public String inputTip;/*提示语*/
    public int tipId;
    public int commTipId;/*点评法*/

    /*******标志位，说明显示什么东西**********/
    public boolean isTitle;

    /*******标志位，说明显示什么东西**********/
    public boolean isLocalSelected;

    /**
     * Children are SelectItems too, so writeToParcel descends through them to any depth. The tree
     * must contain no cycles or the recursion never ends.
     */
    public List<SelectItem> img = new ArrayList<>();

    /**
     * Null by default, unlike img. A null list is written as length -1 and reads back as null.
     */
    public List<EvaluationReport.CommentItem> ablityExtra = null;

    // 条目的类型
    public String itemType;

    public SelectItem() {

    }

    /**
     * Sets only the title flag; every other field keeps its default.
     */
    public SelectItem(boolean isTitle) {
        this.isTitle = isTitle;
    }

    protected SelectItem(Parcel in) {
        content = in.readString();
        contentTip = in.readString();
        id = in.readInt();
        pid = in.readInt();
        inputTip = in.readString();
        tipId = in.readInt();
        commTipId = in.readInt();
        isTitle = in.readByte() != 0;
        // This CREATOR is SelectItem's own, so each child item is rebuilt by this same
        // constructor.
        img = in.createTypedArrayList(CREATOR);
        ablityExtra = in.createTypedArrayList(EvaluationReport.CommentItem.CREATOR);
        itemType = in.readString();
        // isLocalSelected is read last, matching its final place in writeToParcel, though it is
        // declared before img.
        isLocalSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(contentTip);
        dest.writeInt(id);
        dest.writeInt(pid);
        dest.writeString(inputTip);
        dest.writeInt(tipId);
        dest.writeInt(commTipId);
        dest.writeByte((byte) (isTitle ? 1 : 0));
        dest.writeTypedList(img);
        dest.writeTypedList(ablityExtra);
        dest.writeString(itemType);
        dest.writeByte((byte) (isLocalSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectItem> CREATOR = new Creator<SelectItem>() {
        @Override
        public SelectItem createFromParcel(Parcel in) {
            return new SelectItem(in);
        }

        @Override
        public SelectItem[] newArray(int size) {
            return new SelectItem[size];
        }
    };

    /**
     * Source-only marker annotation grouping the ITEM_TYPE_ strings below, with nothing kept at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {}
    public static final String ITEM_TYPE_DRAWING_ABILITY_ASSESSMENT = "item_type_drawing_ability_assessment";        // 美术课能力评价
    public static final String ITEM_TYPE_SERIES_CLASS_RECOMMEND = "item_type_series_class_recommend";        // 系列课推荐
    public static final String ITEM_TYPE_SERIES_CLASS_RECOMMEND_Main = "item_type_series_class_recommend_main";        // 系列课推荐

}
