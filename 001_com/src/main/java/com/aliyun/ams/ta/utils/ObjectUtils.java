package com.aliyun.ams.ta.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * @describe 对象序列化工具类
 */
public class ObjectUtils
{
    /**
     * Serialises the object with Java serialisation and returns the bytes as Base64 text, which
     * JSON carries. Throws when the object cannot be serialised.
     */
    public static String toString(Object pObject) throws IOException
    {
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        ObjectOutputStream lOut = new ObjectOutputStream(lBytes);
        lOut.writeObject(pObject);
        lOut.close();
        return Base64.encodeToString(lBytes.toByteArray(), Base64.NO_WRAP);
    }
}
