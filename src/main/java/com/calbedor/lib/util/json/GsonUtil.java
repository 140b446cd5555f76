/*
 * Turns JSON text into objects with one shared Gson, taking the target class either as a Class or
 * as a fully qualified name for Class.forName. json2b parses the text once to tell an array from
 * an object, then passes it to the list method or the single-bean method, which parse it again.
 */
package com.calbedor.lib.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:Gson 解析。空或坏的 json: jsonToBean 和 json2b 给 null，jsonToBeanList 给空列表
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    public static <T> T jsonToBean(String json, String className) {
        try {
            // The cast is unchecked, so a T that does not match className fails only where the
            // caller assigns the result.
            return (T) gson.fromJson(json, Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToBeanList(String json, String className) {
        try {
            return (T) jsonToBeanList(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return (T) new ArrayList();
        }
    }

    public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
        List<T> list = null;
        try {
            // getParameterized builds the type List<clazz>, so the elements become clazz
            // instances; for example, a two-object array with TRSItem.class yields a two-item
            // List<TRSItem>.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * json 数组给列表，json 对象给 bean
     */
    public static <T> T json2b(String json, String className) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                return jsonToBeanList(json, className);
            }
            if (element.isJsonObject()) {
                return jsonToBean(json, className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
