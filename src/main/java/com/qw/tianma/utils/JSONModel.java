/*
 * Unwraps JSON response envelopes and hands the parsing to JSONUtil. parseModel either unwraps or
 * drops the "data" field before parsing into one object, and parseList passes the text and a list
 * type token to JSONUtil. mapToJsonStr builds a JSON object string from string pairs, inserting
 * values that already look like JSON without quoting.
 */
package com.qw.tianma.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于处理json字符串<br>
 * 根据泛型将json字符串解析为对象或者对象列表<br>
 * 调用 parseModel静态方法 将json解析为相对应的对象,返回泛型T<br>
 * 调用 parseList静态方法 将json解析为相对应的对象集合;返回泛型List<T><br>
 * 调用 toJsonString() 方法返回json字符串<br>
 *
 */
public class JSONModel {
    // Writes plain map values as JSON strings, leaving characters such as < and = as they are.
    private static final Gson PLAIN_GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Parses classOfT from the object inside "data" when data holds a JSON object, and otherwise
     * from the envelope with data removed. For example, {"code":0,"data":{"id":1}} parses
     * {"id":1}, while {"code":0,"data":"x"} parses {"code":0}. Input that is not a JSON object
     * leaves object null, so the "" branch is taken.
     */
    public static <T> T parseModel(String json, Class<T> classOfT) {
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        boolean hasData = false;
        String firstString=null;
        if (object != null) {
            try {
                // optString gives "" when data is missing, and "" then fails to parse, so a
                // missing key also lands in the removal branch.
                firstString = object.optString("data");
                //如果data的字符串可以再次转成json，说明data对应的不是一个集合方式而是一个json类
                // 这时就将字符串转成一个jsonobj对象作为解析对象使用
                object = new JSONObject(firstString);
                hasData = true;
            } catch (Exception e) {
            }
            // Reached when data is an array, a plain string, a number or missing. In org.json, put
            // with a null value removes the key.
            if (!hasData) {
                try {
                    //如果data的字符串不能再次转成json，说明data对应的不是一个集合方式而是一个简单对象
                    //将data赋值成null
                    object.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A blank object or array counts as no data, even with spaces inside. For "{}", object is
        // already the empty inner object, so it stays empty and the "" branch is used.
        if (firstString != null && firstString.length() > 0) {
            String s = firstString.trim().replace(" ", "");
            if (TextUtils.equals("[]", s) || TextUtils.equals("{}", s)) {
                //data这里表示数据不存在，设置为null
                try {
                    object.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty object, as left after unwrapping {}, is passed on as "" rather than "{}".
        if (object != null && object.length() > 0) {
            return JSONUtil.parseModel(object.toString(), classOfT);
        }
        return JSONUtil.parseModel("", classOfT);
    }

    /**
     * The result comes from JSONUtil.parseModelList applied to the json argument with the given
     * type token.
     */
    public static <T> List<T> parseList(String json, TypeToken<List<T>> token) {
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        boolean hasData = false;
        String firstString=null;
        if (object != null) {
            try {
                firstString = object.optString("data");
                //如果data的字符串可以再次转成json，说明data对应的不是一个集合方式而是一个json类
                new JSONObject(firstString);
                hasData = true;
            } catch (Exception e) {
            }
            if (!hasData) {
                try {
                    //如果data的字符串不能再次转成json，说明data对应的不是一个集合方式而是一个简单对象
                    //将data赋值成null
                    object.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (firstString != null && firstString.length() > 0) {
            String s = firstString.trim().replace(" ", "");
            if (TextUtils.equals("[]", s) || TextUtils.equals("{}", s)) {
                //data这里表示数据不存在，设置为null
                try {
                    object.put("data", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return JSONUtil.parseModelList(json, token);
    }


    /**
     * Serializes this instance through JSONUtil.objectToJson.
     */
    public String toJsonString() {
        return JSONUtil.objectToJson(this);
    }

    /**
     * map 转换为json字符串
     */
    public static String mapToJsonStr(Map<String, String> params) {
        // A null or empty map gives "" rather than "{}".
        if (params == null || params.isEmpty()) {
            return "";
        }
        String jsonStr = "{";
        for (Object key :
                params.keySet()) {
            Object value = params.get(key);
            // Values that contain "{" or start with "[" are inserted raw as JSON. Other values are
            // quoted and escaped as JSON strings, e.g. {a=1} gives {"a":"1"}. Key order follows
            // the map's iteration.
            if (value.toString().contains("{")) {
                jsonStr = jsonStr + "\"" + key + "\":" + value + ",";
            } else if (value.toString().startsWith("[")) {
                jsonStr = jsonStr + "\"" + key + "\":" + value + ",";
            } else {
                jsonStr = jsonStr + "\"" + key + "\":" + PLAIN_GSON.toJson(value.toString()) + ",";
            }
        }
        // Every entry appended a trailing comma, so the last one is cut before closing. With
        // {a=1}, the text {"a":"1", becomes {"a":"1"}. The map is non-empty here, so at least one
        // comma exists.
        jsonStr = jsonStr.substring(0, jsonStr.length()-1) + "}";
        return jsonStr;
    }
}
