/*
 * Describes a report response whose comment field arrives as a raw JsonArray and is split by
 * position in parseData. Index 0 fills comms, index 1 fills suggest, and indexes 2 and 3 become
 * FeedBack entries in freeFeedback. It follows FreeReportedBean, but its nested types differ, so
 * the element that needs the JSONArray-aware Gson is the comment rather than the suggestion.
 */
package com.talvirio.basebusiness.bean.report;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.welravel.base.net.bean.BaseRxBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 面授课报告结构体
 */
public class Reporting2Bean extends BaseRxBean {

    public DataBean data;

    public class DataBean{
        public ReportImgInfo imageInfo;
        public List<AudioTextItem> audio;
        public List<AudioTextItem> text;
        public ReportingTitle lessonInfo;

        public CommentItem comms;
        public SuggestItem suggest;
        public List<FeedBack> freeFeedback;

        public JsonArray comment;

        public void parseData(){
            // Runs only with at least four elements. Otherwise nothing is touched, so comms,
            // suggest and freeFeedback keep any earlier values instead of being reset to null.
            if (comment != null && comment.size() > 3){
                //处理评价内容
                JsonElement jsonElementComms = comment.get(0);
                // Uses FreeReportedBean.jsonArrayGson because CommentValueItem.sub is a JSONArray.
                // The suggestion at index 1 has only a String sub and parses with plain Gson.
                comms = FreeReportedBean.jsonArrayGson().fromJson(jsonElementComms,CommentItem.class);

                //处理Suggest
                JsonElement jsonElementSuggest = comment.get(1);
                suggest = new Gson().fromJson(jsonElementSuggest,SuggestItem.class);

                //处理课程反馈
                JsonElement jsonElementFeedback = comment.get(2);
                FeedBack feedBack = new Gson().fromJson(jsonElementFeedback,FeedBack.class);
                // An existing list is reused, so each successful call adds two more FeedBack
                // entries.
                if (freeFeedback == null){
                    freeFeedback = new ArrayList<>();
                }
                freeFeedback.add(feedBack);

                //处理学生表现
                JsonElement jsonElementFeedback2 = comment.get(3);
                FeedBack feedBackStudent = new Gson().fromJson(jsonElementFeedback2,FeedBack.class);
                freeFeedback.add(feedBackStudent);

            }
        }
    }

    public static class SuggestValueItem{
        public int id;
        public String value;
        public String keyword;
        public boolean check;
        public int pid;
        /**
         * A String here, so none of the suggestion types needs the JSONArray adapter.
         */
        public String sub;
    }

    public static class SuggestSubValueItem{
        public int id;
        public String value;
        public boolean check;
        public SuggestValueItem text;
        public List<SuggestValueItem> img;
    }

    public static class SuggestSubItem{
        public String id;
        public String value;
        public String pid;
        public String keyword;
        public boolean check;
        public List<SuggestSubValueItem> valueList;
    }

    public static class SuggestItem{
        public int id;
        public String value;
        public List<SuggestSubItem> list;
    }

    public static class CommentValueItem{
        public int id;
        public String value;
        public String keyword;
        /**
         * The raw array is kept as an org.json JSONArray, filled through the adapter from
         * jsonArrayGson.
         */
        public JSONArray sub;
        public boolean check;
        public int pid;
    }

    public static class CommentSubValueItem{
        public int id;
        public boolean check;
        public String value;
        public String pid;
        public String keyword;
        public List<CommentValueItem> sub;
    }

    public static class CommentSubItem{
        public int id;
        public boolean check;
        public String subtitle;
        public String value;
        public String pid;
        public String required;
        public List<CommentSubValueItem> sub;
    }

    public static class CommentItem{
        public int id;
        public String value;
        public List<CommentSubItem> list;
    }

    public static class FeedBackSubItem{
        public String id;
        public String value;
        public String text;
        public List<String> sub;
    }

    public static class FeedBack{
        public int id;
        public String value;
        public List<FeedBackSubItem> list;
    }

    public static class FeedBack2{

    }

}
