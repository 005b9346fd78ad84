/*
 * Works on java.util.Properties: merging an old set into a new one, URL-encoding keys and values,
 * flattening entries to "key=value" strings, and building from a Map. The enumerating methods use
 * propertyNames(), so chained default entries are included. They catch exceptions and return
 * whatever was collected up to that point. A null input yields null, except in mergeProperties,
 * which returns whichever argument is non-null.
 */
package com.aliyun.ams.ta.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * @describe Properties合并工具类
 *
 */
public class PropertiesUtils
{
    /**
     * 将旧的Properties中不在新Properties中的内容，合并新的Properties中，完成合并操作。
     * 
     * @param pNewProperties
     *            新的Property
     * @param pOldProperties
     *            旧的Property
     * @return 合并后的Property
     */
    public static Properties mergeProperties(Properties pNewProperties, Properties pOldProperties)
    {
        // Merges in place, so pNewProperties is mutated and returned and its existing keys win.
        // For example, new {a=1} and old {a=2,b=3} give {a=1,b=3}.
        if (pNewProperties != null && pOldProperties != null)
        {
            try
            {
                Enumeration<?> lPropertyNames = pOldProperties.propertyNames();
                while (lPropertyNames.hasMoreElements())
                {
                    String lKey = lPropertyNames.nextElement().toString();
                    // containsKey checks only the new set's own entries, so a key that exists
                    // there only as a default is still copied in.
                    if (!pNewProperties.containsKey(lKey))
                    {
                        String lValue = pOldProperties.getProperty(lKey);
                        pNewProperties.setProperty(lKey, lValue);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return pNewProperties;
        }
        else if (pOldProperties != null)
        {
            // When only the old set is present, that same instance is returned.
            return pOldProperties;
        }
        // This is reached when pOldProperties is null, and it returns pNewProperties, which may
        // itself be null.
        return pNewProperties;
    }

    public static Properties base64Properties(Properties pProperties)
    {
        if (pProperties != null)
        {
            Properties pBase64Properties = new Properties();
            try
            {
                Enumeration<?> lPropertyNames = pProperties.propertyNames();
                while (lPropertyNames.hasMoreElements())
                {
                    String lKey = lPropertyNames.nextElement().toString();
                    String lValue = pProperties.getProperty(lKey);
                    // Both key and value are URL-encoded in UTF-8 form encoding, so "a b" becomes
                    // "a+b" and "=" becomes "%3D".
                    pBase64Properties.put(URLEncoder.encode(lKey, "UTF-8"), URLEncoder.encode(lValue, "UTF-8"));
                }
            }
            catch (Exception e)
            {
            }
            // An exception stops enumeration silently, and the partly filled copy is still
            // returned.
            return pBase64Properties;
        }
        return null;
    }

    public static String[] convertToStringArray(Properties pNewProperties)
    {
        List<String> lList = null;
        if (pNewProperties != null)
        {
            lList = new ArrayList<String>(pNewProperties.size());
            try
            {
                Enumeration<?> lPropertyNames = pNewProperties.propertyNames();
                while (lPropertyNames.hasMoreElements())
                {
                    String lKey = lPropertyNames.nextElement().toString();
                    String lValue = pNewProperties.getProperty(lKey);
                    // Entries are joined as key=value without escaping, and their order follows
                    // the enumeration.
                    lList.add(new StringBuilder(String.valueOf(lKey)).append("=").append(lValue).toString());
                }
            }
            catch (Exception pException)
            {
                pException.printStackTrace();
            }
            // This returns an array even after an exception, holding only the entries built before
            // it.
            return lList.toArray(new String[lList.size()]);
        }
        return null;
    }

    /**
     * <p>Convert map to properties:</p>
     * <p>将map转化为Properties：</p>
     * @param pMaps Parameters which you want to convert - 你想要转化的Map参数
     * @return Properties object - 已生成的Properties
     */
    public static Properties convertMapToProperties(Map<String, String> pMaps){
        if(pMaps != null){
            Properties lProperties = new Properties();
            for(Object o : pMaps.keySet()){
                String lValue = pMaps.get(o);
                String lKey = StringUtils.convertObjectToString(o);
                // Entries with a null value, or with a key that StringUtils converts to null, are
                // skipped because Properties rejects null keys and values.
                if(lValue != null && lKey != null){                    
                    lProperties.setProperty(lKey, lValue);
                }
                
            }
            return lProperties;
        }
        return null;
    }
}
