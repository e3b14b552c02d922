package com.welravel.base.net.type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.net.response.IResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 将返回的 JSON 解析为信封类型
 * Parses a reply into the envelope class (BaseResponse unless another one is set) with its data
 * typed as the caller's class. The envelope class is shared by every request.
 */
public class Parser {

    private static final Gson GSON = new Gson();

    private static volatile Class<? extends IResponse> dataStructureClass = BaseResponse.class;

    public static void setDataStructureClass(Class<? extends IResponse> clazz) {
        if (clazz != null) {
            dataStructureClass = clazz;
        }
    }

    /**
     * "data" is parsed as one object of clazz.
     */
    public static <T> IResponse<T> fromJsonObject(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(dataStructureClass, clazz).getType();
        return GSON.fromJson(json, type);
    }

    /**
     * "data" is parsed as a JSON array of clazz.
     */
    public static <T> IResponse<List<T>> fromJsonArray(String json, Class<T> clazz) {
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        Type type = TypeToken.getParameterized(dataStructureClass, listType).getType();
        return GSON.fromJson(json, type);
    }
}
