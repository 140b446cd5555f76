/*
 * Pulls parts out of a JSON string with org.json and returns them as JSON text, giving an empty
 * string whenever the part cannot be found or parsed.
 */
package com.calbedor.lib.util.json;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于解析 复杂数据 结构
 */
public class JsonAnalyseUtils {


    public static boolean isArray(String newsItemStr) {
        // Only the first character is checked: text with leading whitespace, such as " [1]", is
        // not treated as an array.
        return !TextUtils.isEmpty(newsItemStr) && newsItemStr.startsWith("[");
    }

    public static String getListDatas(String newsItemStr) {
        String result = null;
        if (isArray(newsItemStr)) {
            result = newsItemStr;
        } else {
            //单条数据扩展类型
            try {
                JSONObject jsonObject = new JSONObject(newsItemStr);
                // For {"datas":[1,2]} this yields "[1,2]"; a missing key or malformed text throws
                // and ends as "".
                JSONArray arr = jsonObject.getJSONArray("datas");
                result = arr.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 将datas数组传递下去
        return result != null ? result : "";
    }

    /**
     * 获取置顶数据
     *
     * @param datas
     * @return
     */
    public static String getTopData(String datas) {
        String result = "";
        try {
            JSONObject object = new JSONObject(datas);
            // Errors are swallowed silently here, while the other helpers print the stack trace.
            result = object.getJSONArray("topic_datas").toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取分页里面的内容
     * @return
     */
    public static String getPagInfoData(String datas) {

        String result = null;

        try {
            JSONObject jsonObject = new JSONObject(datas);

            result = jsonObject.getJSONObject("page_info").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result != null ? result : "";

    }
}
