/*
 * Describes a report response whose comment field arrives as a raw Gson JsonArray, which parseData
 * then splits by position into typed fields. Index 0 becomes comms, index 1 becomes suggest, and
 * indexes 2 and 3 become two FeedBack entries appended to freeFeedback. parseData must run after
 * the bean is filled and before those fields are read. jsonArrayGson supplies a Gson that can fill
 * org.json JSONArray fields, for which plain Gson here has no adapter registered.
 */
package com.talvirio.basebusiness.bean.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.welravel.base.net.bean.BaseRxBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FreeReportedBean extends BaseRxBean {

    public DataBean data;

    public class DataBean{
        public ReportedLabelInfo imageInfo;
        public List<AudioTextItem> audio;
        public List<AudioTextItem> text;
        public ReportingTitle lessonInfo;


        public CommentItem comms;
        public SuggestItem suggest;
        public List<FeedBack> freeFeedback;


        public JsonArray comment;

        /**
         * Needs at least four elements. With a size of 3 or less, comms and suggest become null
         * and freeFeedback is left as it was. Elements past index 3 are ignored.
         */
        public void parseData(){
            if (comment == null || comment.size() < 4){
                comms = null;
                suggest = null;
                return ;
            }
            //处理评价内容
            JsonElement jsonElementComms = comment.get(0);
            comms = new Gson().fromJson(jsonElementComms,CommentItem.class);

            //处理Suggest
            JsonElement jsonElementSuggest = comment.get(1);
            // Uses jsonArrayGson because SuggestSubValueItem.sub is a JSONArray. The comment at
            // index 0 has no such field and parses with plain Gson.
            suggest = jsonArrayGson().fromJson(jsonElementSuggest,SuggestItem.class);

            //处理课程反馈
            JsonElement jsonElementFeedback = comment.get(2);
            FeedBack feedBack = new Gson().fromJson(jsonElementFeedback,FeedBack.class);
            // An existing list is kept, so each call appends two more entries; calling parseData
            // twice leaves four.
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

    /** A Gson that reads JSONArray fields too (this bean's and Reporting2Bean's nested items). */
    static Gson jsonArrayGson() {
        // A fresh Gson is built on each call. Each JSONArray value is re-parsed from its JSON
        // text. A value that is not an array makes JSONArray throw, and that error surfaces as a
        // JsonParseException from fromJson.
        return new GsonBuilder().registerTypeAdapter(JSONArray.class, new JsonDeserializer<JSONArray>() {
            @Override
            public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                try {
                    return new JSONArray(json.toString());
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            }
        }).create();
    }

    public static class SuggestValueItem{
        public int id;
        public int pid;
        public String value;
    }

    public static class SuggestSubValueItem{
        public int id;
        public String value;
        public boolean check;
        public SuggestValueItem text;
        public List<SuggestValueItem> img;
        /**
         * Filled through the JSONArray adapter, so it keeps the raw array instead of typed items.
         */
        public JSONArray sub;
    }

    public static class SuggestSubItem{
        public String value;
        public List<SuggestSubValueItem> sub;
    }

    public static class SuggestItem{
        public int id;
        public String value;
        public List<SuggestSubItem> list;
    }

    public static class CommentValue{
        public int id;
        public String value;
        public int pid;
    }

    public static class CommentValueItem{
        public int id;
        public String value;
        public List<CommentValue> sub;
    }

    public static class CommentSubValueItem{
        public int id;
        public boolean check;
        public String value;
        public List<CommentValueItem> sub;
    }

    public static class CommentSubItem{
        public int id;
        public boolean check;
        public String value;
        public String subtitle;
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
        public String label;
        public String value;
        public String text;
        public List<String> sub;
        public boolean check;
    }


    public static class FeedBack{
        public int id;
        public String value;
        public List<FeedBackSubItem> list;
    }
}
