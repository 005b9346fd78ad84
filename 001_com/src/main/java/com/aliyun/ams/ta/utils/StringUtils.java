package com.aliyun.ams.ta.utils;

/**
 * @describe 字符串工具类
 */
public class StringUtils
{
    /**
     * Null and "" are empty.
     */
    public static boolean isEmpty(String pValue)
    {
        return pValue == null || pValue.length() == 0;
    }

    /**
     * Null stays null, so callers can skip it; anything else gives its text.
     */
    public static String convertObjectToString(Object pValue)
    {
        return pValue == null ? null : pValue.toString();
    }
}
