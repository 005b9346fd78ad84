/*
 * Counts started Activities to decide when the application leaves the foreground, then reports how
 * long it stayed there. onActivityStarted cancels any pending background check and stamps the
 * foreground start time. When the count drops to zero, onActivityStopped posts NotInForegroundTask
 * on the tracker handler with a one-second delay. If nothing cancels it, that task sends the
 * duration to the tracker for this instance's app key.
 */
package com.aliyun.ams.ta.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.aliyun.ams.ta.TA;
import com.aliyun.ams.ta.Tracker;

/**
 * Tracks when the application's activities go to the background and
 * reports the foreground duration to the tracker of the given appkey.
 *
 */
@TargetApi(14)
public class ActivityStatusHandler implements Application.ActivityLifecycleCallbacks {
	/**
	 * Number of Activities between onActivityStarted and onActivityStopped; zero means none is
	 * visible.
	 */
	private int mActivitiesActive = 0;
    private boolean mIsInForeground = false;
    private Object mApplicationStatusLockObj = new Object();
    private Object mAppStatusCallbacksLockObj = new Object();
    private static ActivityStatusHandler s_instance = null;
    
    
    private long mHowLongForegroundStay = 0;
    private long mToForegroundTimestamp = 0;
    private String mAppkey = null;
    
    /**
     * Grace period in milliseconds before a stop with no started Activity counts as going to the
     * background; a start within it cancels the check.
     */
    private final long delayTime = 1000;
    
    public ActivityStatusHandler(String pAppkey){
    	mAppkey = pAppkey; 
    	
    }
    
	private void _clearApplicationStatusCheckExistingTimer() {
        synchronized (mApplicationStatusLockObj) {

        	Tracker.getHandler().removeCallbacks(NotInForegroundTask);
        }
    }

	@Override
	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		TALogger.d("onActivityStarted:"+activity.getComponentName());
		_clearApplicationStatusCheckExistingTimer();

        mActivitiesActive++;
        // Only the first start after being in the background resets the timestamp, so moving
        // between Activities does not restart the duration.
        if (!mIsInForeground) {
        	synchronized(mAppStatusCallbacksLockObj) {
        		mToForegroundTimestamp = SystemClock.elapsedRealtime();
        	}
        }
        
        mIsInForeground = true;
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		TALogger.d("onActivityStopped:"+activity.getComponentName()+" appkey="+mAppkey) ;

        mActivitiesActive--;

        if (mActivitiesActive == 0) {
            synchronized (mApplicationStatusLockObj) {
            	// Removing first keeps a single pending check, timed from the most recent stop.
            	Tracker.getHandler().removeCallbacks(NotInForegroundTask);
                //wait a short delay to see if the application has returned to the foreground
            	Tracker.getHandler().postDelayed(NotInForegroundTask, delayTime);
            }
        }
	}


	@Override
	public void onActivityResumed(Activity activity) {
		
		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
		
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
	
	
	
	private Runnable NotInForegroundTask = new Runnable() {
		@Override
		public void run() {
			
			mIsInForeground = false;
	        synchronized(mAppStatusCallbacksLockObj) {
	        
        		// The task runs delayTime after the last stop, so the delay is subtracted. For
        		// example, starting at 10000 ms and running at 16000 ms gives 16000 - 10000 - 1000
        		// = 5000 ms.
        		long lHowLongForegroundStay = SystemClock.elapsedRealtime() - mToForegroundTimestamp -  delayTime;
        		if ( lHowLongForegroundStay < 0 ) {
        			lHowLongForegroundStay = 0;
        		}
        		
        		// Any failure while reporting is caught here, so it does not propagate out of the
        		// posted Runnable.
        		try {
        			if ( TAAProtocolWritter.getInstance().isTAEnable() ){
	            		Tracker lTracker = TA.getInstance().getTracker(mAppkey);
	                	if (lTracker != null) {
	                		
	                		TALogger.d("onSwitchBackground : appkey=" + mAppkey + " duration=" + lHowLongForegroundStay);
	                		lTracker.onSwitchBackground(lHowLongForegroundStay);
	                	} else {
	                		TALogger.d("onSwitchBackground, TA.getInstance().getDefaultTracker() = null");
	                	}
                	
        			} else {
        				TALogger.d("onSwitchBackground: uncaughtException, TA is Disabled");
        			}
                	
        		} catch (Throwable e) {
        			
        		}
	        	
	        }
		
		}
	};

}
