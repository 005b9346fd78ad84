/*
 * Forwards an uncaught exception to the tracker registered under this app's package name, then
 * hands the same exception on to whatever default handler was installed before this one.
 */
package com.yunos.fastdriver.core;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    
    private Thread.UncaughtExceptionHandler mDfltExceptionHandler=null;
    
    public CrashHandler(Context ctx){
        mContext = ctx;
        // Captured at construction so the previous default handler still runs after this one
        // replaces it.
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try{
            Tracker tracker = DataAgentImpl.getInstance().getTracker(mContext.getPackageName());
            if (tracker!=null){
                tracker.onCatchException(e);
            }
        }catch(Throwable ignore){
            
        }finally{
            if (mDfltExceptionHandler!=null)
                mDfltExceptionHandler.uncaughtException(t, e);
        }
    }

}
