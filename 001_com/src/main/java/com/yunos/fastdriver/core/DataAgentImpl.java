/*
 * Process-wide singleton that keeps one Tracker per package name in a static map. init creates and
 * caches a Tracker on its first call for a package, and getTracker later finds it by that name.
 * Both map accesses lock the map itself.
 */
package com.yunos.fastdriver.core;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.fastdriver.TrackerConfig;

import java.util.HashMap;

public class DataAgentImpl {

    private static final DataAgentImpl mInstance = new DataAgentImpl();
    private static final HashMap<String, Tracker> mTrackerCache = new HashMap<String, Tracker>();
    
    private DataAgentImpl(){
    }
    
    public static DataAgentImpl getInstance(){
        return mInstance;
    }
    
    private Tracker createTrackerLocked(Context context, String appkey, TrackerConfig defaultConfig){
        String appName = context.getPackageName();
        Tracker tracker = new Tracker(context, appName);
        
        tracker.setAppKey(appkey);
        // Passes the key and default config to TrackerConfig.update; FastProtocolWriter.formatJson
        // later looks a config up by this same key.
        TrackerConfig.update(appkey, defaultConfig);
        
        return tracker;
    }

    public Tracker init(Context context, String appkey){
        return initTracker(context, appkey);
    }
    
    private Tracker initTracker(Context context, String appkey){
        Tracker tracker = null;
        String pkgName = context.getPackageName();
        // Without a package name there is no cache key, so no Tracker is made.
        if (TextUtils.isEmpty(pkgName))
            return null;
        
        synchronized (mTrackerCache) {
            // A second init for the same package returns the cached Tracker; the appkey passed
            // that time is not applied to it.
            tracker = mTrackerCache.get(pkgName);
            if (tracker == null) {
                TrackerConfig config = TrackerConfig.fromStatConfig();
                
                tracker = createTrackerLocked(context, appkey, config);
                mTrackerCache.put(pkgName, tracker);
            }
        }
        return tracker;
    }

    public Tracker getTracker(String name){
        if (TextUtils.isEmpty(name))
            return null;
        
        synchronized (mTrackerCache) {
            return mTrackerCache.get(name);
        }
    }
}
