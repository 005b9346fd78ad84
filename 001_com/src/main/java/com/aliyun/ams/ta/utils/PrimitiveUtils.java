/*
 * Converts untyped Object values to primitives, Properties or String. Each typed getter matches
 * only its own boxed type and otherwise returns a default value instead of throwing.
 */
package com.aliyun.ams.ta.utils;

import java.util.Properties;

/**
 * @describe 以下为基本数据类型的转换
 */
public class PrimitiveUtils
{
    public static int getInt(Object value)
    {
    	// There is no widening, so a Long, Short or numeric String passed here yields 0.
    	if(value instanceof Integer){
    		return ((Integer)value).intValue();
    	}
        return 0;
    }

    public static Properties getProperties(Object value) {
        if (value!=null && value instanceof Properties) {
            // Any other type, including null, yields null rather than an empty Properties.
            return (Properties) value;
        }
        return null;
    }

    public static String getString(Object value)
    {
    	// Null becomes the empty string rather than "null". Boxed numbers go through
    	// String.valueOf on the unboxed value, so Double 1.0 gives "1.0". Any other object falls
    	// back to toString().
    	if(value == null)
    		return "";
    	else if(value instanceof String)
    		return (String) value;
    	else if(value instanceof Integer)
    		return String.valueOf(((Integer)value).intValue());
    	else if(value instanceof Long)
    		return String.valueOf(((Long)value).longValue());
    	else if(value instanceof Double)
    		return String.valueOf(((Double)value).doubleValue());
    	else if(value instanceof Float)
    		return String.valueOf(((Float)value).floatValue());
    	else if(value instanceof Short)
    		return String.valueOf(((Short)value).shortValue());
    	else if(value instanceof Byte)
    		return String.valueOf(((Byte)value).byteValue());
    	else
    		return value.toString();
    }

    public static long getLong(Object value)
    {
    	// An Integer such as 5 returns 0 here, because only a Long instance matches.
    	if(value instanceof Long){
    		return ((Long)value).longValue();
    	}
        return 0;
    }

    public static double getDouble(Object value)
    {
    	// A Float or Integer returns 0.0, because only a Double instance matches.
    	if(value instanceof Double){
    		return ((Double)value).doubleValue();
    	}
        return 0.0;
    }

    public static float getFloat(Object value)
    {
    	if(value instanceof Float){
    		return ((Float)value).floatValue();
    	}
        return 0.0f;
    }

    public static short getShort(Object value)
    {
        if(value instanceof Short){
    		return ((Short)value).shortValue();
    	}
        return 0;
    }

    public static byte getByte(Object value)
    {
        if(value instanceof Byte){
    		return ((Byte)value).byteValue();
    	}
        return 0;
    }

    public static boolean getBoolean(Object value)
    {
    	// Only a Boolean instance counts, so the String "true" returns false.
    	if(value instanceof Boolean){
    		return ((Boolean)value).booleanValue();
    	}
        return false;
    }

}
