/*
 * Converts between lists or single objects and JSON text, creating a new Gson instance for each
 * call. Turning JSON back into a list needs a runtime generic type, so strToList passes Gson a
 * hand-built ParameterizedType that describes a List of the given class.
 */
package com.welravel.base.utils

import com.google.gson.Gson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object DataConverUtils {

    /**
     * 将 List<T> 转成 JSON 字符串，空列表返回空字符串
     */
    fun <T> listToString(list: List<T>): String {
        //如何将 list 转成 String
        return if (list.isEmpty()) {
            "";
        } else {
            Gson().toJson(list)
        }
    }

    /**
     * String to List<T>
     * @param json
     * @return
     */
    fun <T> strToList(json: String, clazz: Class<*>): List<T> {
        // Without this type argument Gson would not know the element class. The built type makes
        // it create each element as clazz.
        val listType = ParameterizedTypeImpl(clazz)
        return Gson().fromJson(json, listType)
    }

    /**
     * String to Object
     * @param json
     * @return
     */
    @JvmStatic
    fun jsonToBean(json: String,clazz: Class<*>): Any? {
        return Gson().fromJson(json,clazz)
    }


    private class ParameterizedTypeImpl(internal var clazz: Class<*>) : ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> {
            return arrayOf(clazz)
        }

        override fun getRawType(): Type {
            // At runtime MutableList::class.java is java.util.List, so Gson builds a list for this
            // type.
            return MutableList::class.java
        }

        override fun getOwnerType(): Type {
            // The owner type is reported as the raw type itself.
            return rawType
        }
    }

}
