/*
 * Stores a list of NewCountryInnerEntity in a single string column for greenDAO, using Gson to
 * write and read JSON in both directions.
 */
package com.talvirio.basebusiness.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 描述：指定扩展集合数据处理器
 * <p>
 * 单个对象的输入数据 {@link NewCountryInnerEntity} <br>
 * 集合的数据库字段类型 String
 */
public class NewCountryInnerImp implements PropertyConverter<List<NewCountryInnerEntity>, String> {

    @Override
    public List<NewCountryInnerEntity> convertToEntityProperty(String databaseValue) {
        // A null column gives a null list. Because an empty list is written as null, it is read
        // back as null rather than as an empty list.
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // NewCountryInnerEntity objects instead of generic maps.
        TypeToken<List<NewCountryInnerEntity>> token = new TypeToken<List<NewCountryInnerEntity>>() {};
        return new Gson().fromJson(databaseValue, token.getType());
    }

    @Override
    public String convertToDatabaseValue(List<NewCountryInnerEntity> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
