/*
 * Builds tracking events as JSON and hands them to a FastProtocolWriter from one shared background
 * thread. Each public event method posts a task to a static HandlerThread, so callers return at
 * once and events from all Tracker instances are sent one at a time in posting order. Each task
 * stamps a method key in _fast_mnk, page and control names in _d1 to _d3, and the params map under
 * _dargs. send then adds the app key and passes the object to the writer, which may block the
 * worker while it binds the service.
 */
package com.yunos.fastdriver.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.aliyun.ams.ta.utils.JSONUtils;
import com.yunos.fastdriver.FastConstants.FastMethodName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
    
    private String mAppkey = null;
    
    private String mPkgName = null;

    private final FastProtocolWriter mWriter;

    /**
     * Static, so all trackers share a single worker thread; it is started once in the static block
     * below when the class initializes.
     */
    private static final HandlerThread mWorkerThread = new HandlerThread("Tracker");

    private static final Handler mWorkerHandle;
    static {
        mWorkerThread.start();
        mWorkerThread.setPriority(Thread.NORM_PRIORITY);

        // The Handler is bound to the worker's looper, so posted runnables run on that thread
        // rather than the caller's.
        mWorkerHandle = new Handler(mWorkerThread.getLooper());
    }

    /**
     * Exposes the shared worker handler so other code can queue work behind pending events.
     */
    public static Handler getHandler() {
        return mWorkerHandle;
    }
    
    public Tracker(Context context, String pkgName) {
        this.mPkgName = pkgName;
        this.mWriter = new FastProtocolWriter(context);
        
        // Each new Tracker installs a CrashHandler that chains to whichever handler was the
        // default at that moment.
        CrashHandler ceh = new CrashHandler(context);
        Thread.setDefaultUncaughtExceptionHandler(ceh);
        
    }
    public String getName() {
        return this.mPkgName;
    }

    public String getKey(){
        return this.mAppkey;
    }
    
    /**
     * A null key is ignored, keeping any key set earlier.
     */
    public void setAppKey(String pAppkey){
        if (null!=pAppkey){
            mAppkey = pAppkey;    
        }
    }

    /**
     * Drops the event when there is no app key. A _dargs value that is not a JSON object aborts
     * the send, and a missing one is replaced by an empty object. For example
     * {"_d1":"home","_dargs":{"x":"1"}} becomes {"_d1":"home","_dargs":{"x":"1","_ak":key}}.
     */
    private void send(JSONObject jsonObject) {
        if (jsonObject==null || TextUtils.isEmpty(mAppkey))
            return;
        
        JSONObject jsonArgs = null;
        if (jsonObject.has("_dargs")) {
            try {
                jsonArgs = jsonObject.getJSONObject("_dargs");
            } catch (Exception e) {
                return;
            }
        }
        if (null == jsonArgs){
            jsonArgs = new JSONObject();
        }
        try {
            jsonArgs.put("_ak", this.mAppkey);
            jsonObject.put("_dargs", jsonArgs);
        } catch (JSONException e) {
            return;
        }

        // Runs on the worker thread, so a blocking bind inside write delays every event queued
        // behind this one.
        this.mWriter.write(jsonObject);
    }

    public void onCatchException(Throwable ex) {

    }
    
    public void commitEvent(final String pageName, final String eventName, final Map<String,String> params) {
        // Runs later on the worker thread with the captured arguments. A null eventName drops the
        // event, while a null pageName is allowed, because JSONObject.put with a null value
        // removes the key, so _d1 is then absent.
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != eventName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.COMMIT_EVENT);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_d2", eventName);
                        // The params map is converted by JSONUtils; send later adds _ak into this
                        // same object.
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        // A JSONException loses only this event; the worker thread keeps running.
                        e.printStackTrace();
                    }
                }
            }
        });
    
    }
    
    /**
     * Same layout as commitEvent, but keyed by controlName and tagged CTRL_CLICKED.
     */
    public void ctrlClicked(final String pageName, final String controlName, final Map<String,String> params) {
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != controlName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.CTRL_CLICKED);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_d2", controlName);
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void itemSelected(final String pageName, final String controlName, final Integer selectedIndex, final Map<String,String> params) {
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != controlName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.ITEM_SELECTED);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_d2", controlName);
                        // _d3 carries the selected index; a null Integer leaves _d3 out of the
                        // event.
                        lJsonData.put("_d3", selectedIndex);

                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
        
    /**
     * Only viewName is required; it goes in _d2, with the page name in _d1.
     */
    public void enterView(final String pageName, final String viewName, final Map<String,String> params){
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != viewName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.ENTER_VIEW);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_d2", viewName);
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Mirrors enterView with the LEAVE_VIEW method key.
     */
    public void leaveView(final String pageName, final String viewName, final Map<String,String> params){
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != viewName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.LEAVE_VIEW);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_d2", viewName);
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Page events carry only _d1, and a null pageName drops the event.
     */
    public void enterPage(final String pageName, final Map<String,String> params) {
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != pageName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.ENTER_PAGE);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Mirrors enterPage with the LEAVE_PAGE method key.
     */
    public void leavePage(final String pageName, final Map<String,String> params) {
        mWorkerHandle.post(new Runnable() {
            @Override
            public void run() {
                if (null != pageName) {
                    JSONObject lJsonData = new JSONObject();
                    try {
                        lJsonData.put("_fast_mnk", FastMethodName.LEAVE_PAGE);
                        lJsonData.put("_d1", pageName);
                        lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(params));
                        send(lJsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
