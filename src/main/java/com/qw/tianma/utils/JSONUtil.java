package com.qw.tianma.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson的json解析与生成
 */
public class JSONUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseModel(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> List<T> parseModelList(String json, TypeToken<List<T>> token) {
        return gson.fromJson(json, token.getType());
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
