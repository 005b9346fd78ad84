package com.aliyun.ams.ta.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @describe JSON工具类
 */
public class JSONUtils
{
    /**
     * Null gives null, which JSONObject.put then leaves out.
     */
    public static JSONObject convertMapToJSONObject(Map<String, String> pMap)
    {
        return pMap == null ? null : new JSONObject(pMap);
    }
}
