/*
 * Keeps version data for an app in a static, process-wide table keyed by string. A config starts
 * empty, can be filled from the package manager, and is stored under a key for later lookup. The
 * table is a Hashtable, so its put and get are synchronized, but one config's fields are not.
 */
package com.yunos.fastdriver;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Hashtable;

public class TrackerConfig {
    private String mAppVersion = null;
    private String mAppVersionCode = null;

    /**
     * Shared by every instance; calling update with an existing key replaces the stored config.
     */
    private static Hashtable<String,TrackerConfig> mConfigMap = new Hashtable<String, TrackerConfig>();

    public static TrackerConfig fromStatConfig(){
        return new TrackerConfig();
    }

    public static void update(String key,TrackerConfig cfg){
        mConfigMap.put(key,cfg);
    }

    /**
     * Returns null for a key never stored; a null key makes the Hashtable throw.
     */
    public static TrackerConfig getStatConfig(String key){
        if(mConfigMap.containsKey(key)){
            return mConfigMap.get(key);
        }else{
            return null;
        }
    }

    public String getAppVersion(){
        return mAppVersion;
    }

    /**
     * On any failure, such as the package not being found, the stack trace is printed and the
     * version stays as it was.
     */
    public void initAppVersion(Context context) {
        try {
            final PackageInfo lPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            mAppVersion = lPackageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAppVersionCode(Context context) {
        try {
            final PackageInfo lPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // versionCode is an int, so it is stored as its decimal string, for example 42 becomes
            // "42".
            mAppVersionCode = Integer.toString(lPackageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppVersionCode(){
        return mAppVersionCode;
    }

}
