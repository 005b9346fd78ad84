/*
 * Keeps per-app-key tracking settings (debug switch, app version, channel and a Context) in a
 * static registry. fromStatConfig copies a StatConfig into a new instance, and update stores it
 * under an app key. The protocol writer later looks the instance up with getStatConfig and copies
 * its version, channel and debug values into each event.
 */
package com.aliyun.ams.ta;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.aliyun.ams.ta.core.TALogger;

import java.util.Hashtable;

/**
 *
 * 作用：
 * 统计配置，比如开关和统计客户端参数
 *
 *
 */
public class TrackerConfig  {
    private boolean mIsDebug = false;
    private Context mContext = null;
    private String  mAppVersion = null;
    private String  mChannel = null;
    /**
     * Shared by every caller and keyed by app key. Hashtable synchronizes each single put or get
     * and rejects a null key or value.
     */
    private static Hashtable<String, TrackerConfig> mConfigMap = new Hashtable<String, TrackerConfig>();

    public static TrackerConfig fromStatConfig(StatConfig config){
        TrackerConfig cfg = new TrackerConfig();
        cfg.mIsDebug = config.isDebug();
        cfg.mAppVersion = config.getAppVersion();
        cfg.mChannel = config.getChannel();
        cfg.mContext = config.getContext();

        return cfg;
    }

    public static void update(String appKey, TrackerConfig config){
        // A config without a Context is never registered, so lookups for that key keep returning
        // null or the earlier entry.
        if(config != null && config.mContext != null){
            mConfigMap.put(appKey, config);
        }
    }

    public static TrackerConfig getStatConfig(String appkey){

        if(mConfigMap.containsKey(appkey)) {
            return mConfigMap.get(appkey);
        }
        return null;
    }


    public void setContext(Context pContext){
        if ( null != pContext ){
            // The application context is kept in preference to the one passed in, so an Activity
            // passed here is not held. A null argument leaves the old value.
            Context lPContext = pContext.getApplicationContext();
            if ( null != lPContext ){
                mContext = lPContext;
            } else {
                mContext = pContext;
            }

        }
    }

    public Context getContext(){
        return mContext;
    }


    public boolean isDebug() {
        return mIsDebug;
    }

    public void turnOnDebug() {
        this.mIsDebug = true;

        TALogger.setDebug(true);
    }

    public void setAppVersion( String pAppVersion){
        if ( null != pAppVersion) {
            mAppVersion = pAppVersion;
        }
    }

    public String getAppVersion(){
        return mAppVersion;
    }

    public void initAppVersion(){
        if ( mContext == null ){
            return ;
        }

        try {
            PackageInfo packageInfo =  mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            mAppVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChannel( String pChannel){
        if ( null != pChannel) {
            mChannel = pChannel;
        }
    }

    public String getChannel(){
        return mChannel;
    }
}
