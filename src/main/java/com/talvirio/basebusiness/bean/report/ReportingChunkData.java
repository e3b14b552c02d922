/*
 * Holds one section of a report card: its texts, type tags, required flag and an ordered list of
 * ReportingModuleData modules. All of it crosses Android Parcels together. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. The nested module list is rebuilt
 * through ReportingModuleData.CREATOR, so the whole section tree survives a parcel round trip.
 */
package com.talvirio.basebusiness.bean.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * ReportingChunkData 代表一个部分（例如 评语）
 */
public class ReportingChunkData implements Parcelable {

    public String chunkTitle;
    public String chunkDesc;				// 每个章节是否需要一个额外的说明
    public String chunkSubTitle;			// 每个章节是否需要一个副标题

    public String chunkInfo;				// 该章节的提示信息
    public int id;

    public String chunkType;				// 章节的类型
    public String valueType;				// 不同的类型使用不同的ValueType

    /**
     * Kept as an int rather than a boolean and parceled with writeInt/readInt, so the 0 and 1
     * values come back unchanged.
     */
    public int required;							// 项目是否为必填项 0.非必填 1.必填

    /**
     * Starts empty so a new instance can be filled with add. After unparceling it is replaced by
     * the list that createTypedArrayList builds, and that list is null if a null list was written.
     */
    public List<ReportingModuleData> moduleDatas = new ArrayList<>();

    public ReportingChunkData() {

    }

    /**
     * Must read in exactly writeToParcel's order. The Parcel stores no field names, so moving one
     * read shifts every later value into the wrong field.
     */
    protected ReportingChunkData(Parcel in) {
        chunkTitle = in.readString();
        chunkDesc = in.readString();
        chunkSubTitle = in.readString();

        chunkInfo = in.readString();
        id = in.readInt();

        chunkType = in.readString();
        valueType = in.readString();
        required = in.readInt();
        moduleDatas = in.createTypedArrayList(ReportingModuleData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chunkTitle);
        dest.writeString(chunkDesc);
        dest.writeString(chunkSubTitle);
        dest.writeString(chunkInfo);
        dest.writeInt(id);
        dest.writeString(chunkType);
        dest.writeString(valueType);
        dest.writeInt(required);
        // Each module is written by its own writeToParcel, so layout changes inside
        // ReportingModuleData flow through here without edits.
        dest.writeTypedList(moduleDatas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportingChunkData> CREATOR = new Creator<ReportingChunkData>() {
        @Override
        public ReportingChunkData createFromParcel(Parcel in) {
            return new ReportingChunkData(in);
        }

        @Override
        public ReportingChunkData[] newArray(int size) {
            return new ReportingChunkData[size];
        }
    };

    /**
     * Source-only marker annotation with no members. It groups the VALUE_TYPE_ strings below for
     * readers and tools and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueType {}
    public static final String VALUE_TYPE_ABILITY_ASSESSMENT = "value_type_ability_assessment";				// 能力评价
    public static final String VALUE_TYPE_DRAWING_ABILITY_ASSESSMENT = "value_type_drawing_ability_assessment";				// 能力评价
    public static final String VALUE_TYPE_SERIES_CLASS_RECOMMEND = "value_type_series_class_recommend";		// 系列课推荐
    public static final String VALUE_TYPE_SERVICE_FEEDBACK = "value_type_service_feedback";	// 上课服务反馈
    public static final String VALUE_TYPE_PARENT = "value_type_parent";										// 给家长的话
    public static final String VALUE_TYPE_STUDENT = "value_type_student";											// 评语

    /**
     * Source-only marker for the CHUNK_TYPE_ strings below, with no members and no runtime
     * presence.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChunkType {}
    public static final String CHUNK_TYPE_FEEDBACK = "chunk_type_feedback";		// 反馈部分
    public static final String CHUNK_TYPE_COMMENT = "chunk_type_comment";			// 评语部分

}
