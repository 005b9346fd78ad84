/*
 * Delivers tracking events as JSON strings to a remote IFastDriverService, bound by intent action
 * and package. write binds on demand and blocks the calling thread until the connection callback
 * arrives or the wait times out. It then enriches the event's _dargs with app title, version,
 * version code and package name, and sends it. The service reference is volatile and shared
 * between the binding thread and the connection callbacks, which wake waiting binders through
 * notifyAll on this instance. If the service is still unavailable or formatting fails, the event
 * is dropped.
 */
package com.yunos.fastdriver.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yunos.fastdriver.IFastDriverService;
import com.yunos.fastdriver.TrackerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FastProtocolWriter {
    
    private static final String TAG = "FastProtocolWriter";
    /**
     * Null until onServiceConnected, and reset on disconnect or closeConnection; volatile so the
     * unsynchronized null checks in write see the callback's update.
     */
    private volatile IFastDriverService mFastDriverService = null;
    private final Context mContext;


    private ServiceConnection mConn =  new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFastDriverService = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFastDriverService = IFastDriverService.Stub.asInterface(service);
            // The monitor must be held to notify; this wakes bindServiceBlocked, which waits on
            // this same object.
            synchronized (FastProtocolWriter.this) {
                FastProtocolWriter.this.notifyAll();
            }
        }
    };

    /**
     * Same bind-then-send sequence as write, wrapped as a Runnable so it can run off the caller's
     * thread.
     */
    private class WriteRunnable implements Runnable {
        private final JSONObject mJson;
        public WriteRunnable(JSONObject js) {
            this.mJson = js;
        }
        @Override
        public void run() {
            if (mFastDriverService==null){
                bindServiceBlocked();
            }
            sendToDDService(this.mJson);
        }
    }
  
    public FastProtocolWriter(Context context) {
        this.mContext = context;
    }

    /**
     * Unbinds only while a service is connected; the reference is cleared even if unbinding
     * throws, so the next write binds again.
     */
    public synchronized void closeConnection() {
        if (mFastDriverService != null) {
            try {
                this.mContext.unbindService(this.mConn);
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                mFastDriverService = null;
            }
        }
    }
 
    public void write(JSONObject pJsonObject) {
        if (mFastDriverService==null){
            bindServiceBlocked();
        }        
        sendToDDService(pJsonObject);
    }

    /**
     * Fills the version from the context the first time it is empty, so the config holds it for
     * later events.
     */
    private String getAppVersion(TrackerConfig trackerInfo) {
        if (TextUtils.isEmpty(trackerInfo.getAppVersion())) {
            trackerInfo.initAppVersion(this.mContext);
        }
        return trackerInfo.getAppVersion();
    }

    private String getAppVersionCode(TrackerConfig trackerInfo) {
        if (TextUtils.isEmpty(trackerInfo.getAppVersionCode())) {
            trackerInfo.initAppVersionCode(this.mContext);
        }
        return trackerInfo.getAppVersionCode();
    }

    private String getAppTitle() {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        return mContext.getPackageManager().getApplicationLabel(appInfo).toString();
    }

    /**
     * Returns null, which drops the event, when _dargs is missing, has no _ak, or no config is
     * registered for the key. For example {"_dargs":{"_ak":"k"}} gains _at, _av, _pn and _avc
     * inside _dargs; the same object is modified and returned.
     */
    private JSONObject formatJson(JSONObject jsonObject) {
        try {
            JSONObject jsonArgs = null;
            if (jsonObject.has("_dargs")) {
                jsonArgs = jsonObject.getJSONObject("_dargs");
            }
            if (null == jsonArgs) {
                return null;
            }
            // getString throws if _ak is absent; the catch below turns that into a null result.
            String appKey = jsonArgs.getString("_ak");
            if (TextUtils.isEmpty(appKey)) {
                return null;
            }
            TrackerConfig trackerInfo = TrackerConfig.getStatConfig(appKey);
            if (trackerInfo == null) {
                return null;
            }
            jsonArgs.put("_at", getAppTitle());
            jsonArgs.put("_av", getAppVersion(trackerInfo));
            jsonArgs.put("_pn", this.mContext.getPackageName());
            jsonArgs.put("_avc", getAppVersionCode(trackerInfo));
            jsonObject.put("_dargs", jsonArgs);

            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }

    private boolean bindService() {
        try {
            Intent i = new Intent("com.yunos.fastdriver.FastDriverService");
            i.setPackage("com.yunos.fastdriver");
            return mContext.bindService(i, mConn, Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    
    private void sendToDDService(JSONObject js){
        // With no connected service the event is lost without notice, and a RemoteException from
        // the call is ignored as well.
        if (null != mFastDriverService && js!=null) {
            JSONObject d = formatJson(js);
            if (d == null){
                return;
            }
            String message = d.toString();
            
            if (message == null){
                return;
            }
            try {
                mFastDriverService.sendEvent(message);
            } catch (RemoteException e) {
            }
        }        
    }
    
    // Up to three bind attempts; after a successful bind, waits for onServiceConnected.
    private void bindServiceBlocked() {
        synchronized (this) {
            int retry = 0;
            // retry counts attempts, not successful binds: a bind that succeeds but then times out
            // still uses one of the three tries, so the worst case blocks for about nine seconds.
            while (mFastDriverService == null && (retry++)<3 ) {
                if (bindService()) {
                    while((mFastDriverService == null)) {
                        try {
                            // wait releases this monitor so the callback can take it and notify;
                            // break leaves after one wake-up or the three-second timeout, while an
                            // interrupt just waits again.
                            wait(3000L);
                            break;
                        } catch (InterruptedException e) {
                        }
                    }
                }else{
                    try {
                        Thread.sleep(100);
                    }catch(Exception e){
                        
                    }
                }
            }   
        }
    }
    
}
