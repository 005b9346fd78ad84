package com.yunos.fastdriver;

import android.content.Context;

import com.yunos.fastdriver.core.DataAgentImpl;
import com.yunos.fastdriver.core.Tracker;
import com.yunos.fastdriver.helper.FastLog;

import java.util.Map;

/**
 * Process-wide entry point. The single instance is created eagerly, so every caller shares the
 * same stored context.
 */
public class DataAgent {
    private static final String TAG = "DataAgent";
    private static final DataAgent mInstance = new DataAgent();
    private Context mAppContext;

    private DataAgent() {
    }

    public static DataAgent getInstance() {
        return mInstance;
    }

    /**
     * Returns false for a null context, a null or empty pak, a missing application context, or a
     * failed tracker. Synchronized so that concurrent calls do not interleave storing the context
     * with creating the tracker.
     */
    public synchronized boolean init(Context context, String pak) {
        if (context == null || pak == null || pak.isEmpty()) {
            FastLog.e(TAG, "fastdriver init failed, context/key is null");
            return false;
        }

        // Only the application context is kept, so the singleton never holds on to an activity or
        // service context.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            FastLog.e(TAG, "fastdriver init failed, appContext is null");
            return false;
        }
        // This is stored before the tracker is created, so it stays set even when init then
        // returns false.
        mAppContext = appContext;

        Tracker tracker = DataAgentImpl.getInstance().init(appContext, pak);
        if (tracker == null) {
            FastLog.e(TAG, "fastdriver init failed, create tracker failed");
            return false;
        }

        return true;
    }

    /**
     * invoke commitEvent API
     *
     * @param pageName the page Name
     * @param eventId the eventId
     * @param args the args
     */
    public void commitEvent(String pageName, String eventId, Map<String, String> args) {
        // Precondition: init must have stored a context, or this dereferences null. The tracker is
        // looked up by the app's package name, not by pak. With no tracker, the event is dropped
        // without error.
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.commitEvent(pageName, eventId, args);
        }
    }

    /**
     * invoke ctrlClicked API
     *
     * @param pageName the page name
     * @param controlName the control name
     * @param args the args
     */
    public void ctrlClicked(String pageName, String controlName, Map<String, String> args) {
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.ctrlClicked(pageName, controlName, args);
        }
    }

    /**
     * invoke itemSelected API
     *
     * @param pageName the page name
     * @param controlName the control name
     * @param index the selected item index
     * @param args the args
     */
    public void itemSelected(String pageName, String controlName, Integer index, Map<String, String> args) {
        // The boxed index is passed on unchanged.
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.itemSelected(pageName, controlName, index, args);
        }
    }

    /**
     * invoke enterView API
     *
     * @param pageName the page name
     * @param viewName the view name
     * @param args the args
     */
    public void enterView(String pageName, String viewName, Map<String, String> args) {
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.enterView(pageName, viewName, args);
        }
    }

    /**
     * invoke leaveView API
     *
     * @param pageName the page name
     * @param viewName the view Name
     * @param args the args
     */
    public void leaveView(String pageName, String viewName, Map<String, String> args) {
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.leaveView(pageName, viewName, args);
        }
    }

    /**
     * invoke enterPage API
     *
     * @param pageName the page name
     * @param args the args
     */
    public void enterPage(String pageName, Map<String, String> args) {
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.enterPage(pageName, args);
        }
    }

    /**
     * invoke leavePage API
     *
     * @param pageName the page name
     * @param args the args
     */
    public void leavePage(String pageName, Map<String, String> args) {
        Tracker tracker = DataAgentImpl.getInstance().getTracker(mAppContext.getPackageName());
        if (tracker != null) {
            tracker.leavePage(pageName, args);
        }
    }

}
