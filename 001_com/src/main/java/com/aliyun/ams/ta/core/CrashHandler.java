/*
 * Reports an uncaught exception to the default tracker when tracking is enabled, then hands the
 * same exception to the handler that was the default before.
 */
package com.aliyun.ams.ta.core;

import com.aliyun.ams.ta.TA;

/**
 *  Reports uncaught exceptions to the default tracker, then passes them on to the previous handler.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDfltExceptionHandler = null;
    
    public CrashHandler(){
 
        // Captures whichever handler is the process default at construction time; that handler
        // receives every exception after reporting.
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
        	if ( TAAProtocolWritter.getInstance().isTAEnable() ){
	        	if ( TA.getInstance().getDefaultTracker() != null ){
	        		TALogger.d("uncaughtException, TA.getInstance().getDefaultTracker().onCatchException(ex)");
	        		TA.getInstance().getDefaultTracker().onCatchException(ex);
	            } else {
	            	TALogger.d("uncaughtException, TA.getInstance().getDefaultTracker() = null");
	            }
        	} else {
        		TALogger.d("CrashHandler: uncaughtException, TA is Disabled");
        	}
            
        } catch (Throwable ex1) {
            try {
            	TALogger.d("CrashHandler: uncaughtException, exception1 ", ex1);
            } catch (Throwable e) {
            }

        } finally {
            // Runs in finally, so the previous handler is reached even if reporting or logging
            // throws.
            if (mDfltExceptionHandler != null) {
                mDfltExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }
}
