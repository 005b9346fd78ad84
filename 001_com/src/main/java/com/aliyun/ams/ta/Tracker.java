/*
 * Turns app calls into analytics records. Many event methods first check the static DataAgent and
 * hand the event to it when it is set. Otherwise they post a Runnable to one static worker thread,
 * which builds a JSONObject holding a "_taap_mnk" method name and "_d1".."_d5" fields. send then
 * merges the appkey and the static user nick and id into "_dargs" and passes the record to
 * TAMsgQueue, or straight to TAAProtocolWritter for crash and background records. Activity-based
 * calls turn the class into a page name through a map filled by bindPageName. Because all trackers
 * share one looper, work posted by any of them runs in posting order.
 */
package com.aliyun.ams.ta;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.aliyun.ams.ta.core.TAConstants.TAAPMethodName;
import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.core.TAMsgQueue;
import com.aliyun.ams.ta.utils.JSONUtils;
import com.aliyun.ams.ta.utils.ObjectUtils;
import com.aliyun.ams.ta.utils.StringUtils;
import com.yunos.fastdriver.DataAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过该类，用户可以收集自己关心的用户行为数据。<br>
 * 你可以通过{@link TA#getTracker(String)}获取本类的实例。你可以配置多个<i>{@link Tracker}实例</i>同时收集不同类不同量的数据。
 */
public class Tracker {

	private String mAppkey = null;
	private String mName = null;
	/**
	 * Keyed by an Activity's simple class name. It is only read and replaced inside Runnables on
	 * the worker thread.
	 */
	private Map<String, String> mPageNameCache = new HashMap<String, String>();
	/**
	 * These are static, so the nick and id go into records from every tracker; they are set on the
	 * caller's thread and read by send on the worker.
	 */
	private static String s_usernick = null;
	private static String s_userid = null;

	private final static HandlerThread mWorkerThread = new HandlerThread("Tracker");
	private final static Handler mWorkerHandle;
	static {
		// Started when the class loads, and a single thread serves all Tracker instances, so
		// posted events run one at a time in the order they were posted.
		mWorkerThread.start();
		mWorkerThread.setPriority(Thread.NORM_PRIORITY);
		mWorkerHandle = new Handler(mWorkerThread.getLooper());
	}

	/**
	 * 获取工作线程的handler
	 * @return
	 */
	public static Handler getHandler() {
		// Code posting through this handler is ordered together with Tracker's own events.
		return mWorkerHandle;
	}

	/**
	 * This is static and set by every Tracker built while the property is on and the DataAgent
	 * starts. Once it is set, every tracker sends through the DataAgent instead of the worker queue.
	 */
	public static DataAgent sDataAgent;

	public Tracker(String pName) {
		// 系统支持数据驱动时，所有事件都交给DataAgent处理
		boolean dataDriverOn = (SystemProperties.getInt("ro.support.data.driver", 0) == 1);
		// When built by TA the name is the appkey. init uses StatConfig's Context, so setContext
		// has to come first. If the property is not 1 or init fails, sDataAgent keeps whatever
		// value it already had.
		if (dataDriverOn && DataAgent.getInstance().init(StatConfig.getInstance().getContext(), pName)) {
			sDataAgent = DataAgent.getInstance();
		}
		mName = pName;
	}

	/**
	 * @return the name of the <code>Tracker</code> instance.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 
	 * @param pAppkey
	 */
	public void setAppKey(String pAppkey) {
		if (null != pAppkey) {
			mAppkey = pAppkey;
		}
	}

	/**
	 * 
	 * @param pJsonObject
	 */
	private void send(JSONObject pJsonObject) {
		send(pJsonObject, true);
	}

	/**
	 * 
	 * @param pJsonObject
	 * @param async 是否在进入队列
	 */
	private void send(JSONObject pJsonObject, boolean async) {
		// A record needs a non-empty appkey; a null record when an appkey is set is dropped
		// without a log.
		if (null != pJsonObject && !StringUtils.isEmpty(mAppkey)) {
			try {
				JSONObject lJSONObject = null;
				// Caller arguments already in "_dargs" are kept and extended. If that value is not
				// a JSONObject, getJSONObject throws and the record is dropped.
				if (pJsonObject.has("_dargs")) {
					try {
						lJSONObject = pJsonObject.getJSONObject("_dargs");
					}
					catch (Exception e) {
						return;
					}
				}
				if (null == lJSONObject) {
					lJSONObject = new JSONObject();
				}
				// Example: appkey "abc", nick "n1" and an empty userid give "_dargs"
				// {"_ak":"abc","_un":"n1"} plus the caller's own keys; an empty nick or id is left
				// out.
				lJSONObject.put("_ak", mAppkey);
				if (!StringUtils.isEmpty(s_usernick)) {
					lJSONObject.put("_un", s_usernick);
				}
				if (!StringUtils.isEmpty(s_userid)) {
					lJSONObject.put("_uid", s_userid);
				}

				pJsonObject.put("_dargs", lJSONObject);
				// The direct writer path is used by onCatchException and onSwitchBackground; every
				// other caller goes through TAMsgQueue.
				if (async) {
					TAMsgQueue.getInstance().process(pJsonObject);
				}
				else {
					TAAProtocolWritter.getInstance().write(pJsonObject);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (StringUtils.isEmpty(mAppkey)) {
			TALogger.e(TALogger.LOG_TYPE_DEBUG, "Parameter error", "Appkey must be set.Please check(Tracker.setAppkey)");
		}
	}

	/**
	 * 更新会话级（Session，用户的一次连续访问）的自定义属性
	 * @param pParams
	 */
	public void updateSessionProperties( final Map<String, String> pParams) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty map is dropped without sending. Here the map itself goes into
				// "_d1", whereas other events carry their parameters in "_dargs".
				if (null != pParams && pParams.size() > 0) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.UPDATE_SESSION_PROPERTIES);
						lJsonData.put("_d1", pParams);
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Send the custom event data.
	 * 
	 * @param eventID the name of the custom event.
	 * @param pParams the parameters of the custom event.
	 */
	public void commitEvent( final String eventID, final Map<String, String> pParams) {
		// With DataAgent set, the event is sent from the caller's thread with an empty page name
		// and never reaches the worker; a null eventID drops it on both paths.
		if (sDataAgent != null) {
			if (eventID != null) {
				sDataAgent.commitEvent("", eventID, pParams);
			}
			return;
		}

		mWorkerHandle.post(new Runnable() {
			public void run() {
				if (null != eventID) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.COMMIT_NEW);
						lJsonData.put("_d1", eventID);

						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));

						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Same shape as commitEvent but tagged COMMIT_NEW_BEGIN. On the DataAgent path it sends a
	 * plain commitEvent, so begin and end look the same there.
	 */
	public void commitEventBegin( final String eventID, final Map<String, String> pParams) {


		if (sDataAgent != null) {
			if (eventID != null) {
				sDataAgent.commitEvent("", eventID, pParams);
			}
			return;
		}


		mWorkerHandle.post(new Runnable() {
			public void run() {
				if (null != eventID) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.COMMIT_NEW_BEGIN);
						lJsonData.put("_d1", eventID);

						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Tagged COMMIT_NEW_END; the DataAgent path is the same as commitEvent's.
	 */
	public void commitEventEnd( final String eventID, final Map<String, String> pParams) {

		if (sDataAgent != null) {
			if (eventID != null) {
				sDataAgent.commitEvent("", eventID, pParams);
			}
			return;
		}

		mWorkerHandle.post(new Runnable() {
			public void run() {
				if (null != eventID) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.COMMIT_NEW_END);
						lJsonData.put("_d1", eventID);

						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pageName
	 * @param eventID
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param pParams
	 */
	public void commitEvent( final String pageName, final int eventID, final Object arg1, final Object arg2, final Object arg3, final Map<String, String> pParams) {


		// On the DataAgent path, arg1's string becomes the event name and eventID is ignored. The
		// queue path instead needs a non-null pageName and an eventID above zero, and sends
		// arg1..arg3 as strings in "_d3".."_d5".
		if (sDataAgent != null) {
			if (arg1 != null) {
				sDataAgent.commitEvent(pageName, arg1.toString(), pParams);
			}
			return;
		}

		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pageName && eventID > 0) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.COMMIT_OLD);
						lJsonData.put("_d1", pageName);
						lJsonData.put("_d2", eventID);
						lJsonData.put("_d3", StringUtils.convertObjectToString(arg1));
						lJsonData.put("_d4", StringUtils.convertObjectToString(arg2));
						lJsonData.put("_d5", StringUtils.convertObjectToString(arg3));
						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));

						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 控件点击事件
	 * @param controlName 空间的名称
	 */
	public void ctrlClicked( final Class<? extends Activity> pActivity, final String controlName) {


		if (sDataAgent != null) {
			if (pActivity != null) {
				sDataAgent.ctrlClicked(pActivity.getSimpleName(), controlName, null);
			}
			return;
		}

		// Both branches act like the three-argument overload called with null args.
		ctrlClicked(pActivity, controlName, null);
	}

	/**
	 * 
	 * @param pActivity
	 * @param controlName
	 * @param args
	 */
	public void ctrlClicked( final Class<? extends Activity> pActivity, final String controlName, final Map<String, String> args) {

		if (sDataAgent != null) {
			if (pActivity != null) {
				sDataAgent.ctrlClicked(pActivity.getSimpleName(), controlName, args);
			}
			return;
		}

		// The page-name lookup waits for the worker, so it sees the map as any bindPageName posted
		// earlier left it.
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pActivity && null != controlName) {
					String lPageName = _getActivityPageName(pActivity);
					if (null != lPageName) {
						// This reaches the String overload on the worker thread, and that overload
						// appends ":appkey" to both names.
						ctrlClicked(lPageName, controlName, args);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pageName
	 * @param controlName
	 * @param pParams
	 */
	public void ctrlClicked( final String pageName, final String controlName, final Map<String, String> pParams) {


		// Called directly, this runs on the caller's thread with no post, and send then queues the
		// record through TAMsgQueue. The DataAgent path skips the empty-name checks.
		if (sDataAgent != null) {
			sDataAgent.ctrlClicked(pageName, controlName, pParams);
			return;
		}
		else if (StringUtils.isEmpty(pageName) || StringUtils.isEmpty(controlName)) {
			return;
		}

		String lPageName = pageName;
		if (null != lPageName) {
			// Example: page "Main", control "ok" and appkey "abc" give "_d1" "Main:abc" and "_d2"
			// "ok:abc".
			lPageName = _appendAppkey(lPageName);
			String lControlName = _appendAppkey(controlName);

			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", TAAPMethodName.PAGE_CTL_CL);
				lJsonData.put("_d1", lPageName);
				lJsonData.put("_d2", lControlName);
				lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
				send(lJsonData);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 控件的选中触发事件
	 * @param controlName 控件名称
	 * @param selectedIndex 当前选中项的索引
	 */
	public void itemSelected( final Class<? extends Activity> pActivity, final String controlName, final int selectedIndex) {


		if (sDataAgent != null) {
			if (pActivity != null) {
				sDataAgent.itemSelected(pActivity.getSimpleName(), controlName, selectedIndex, null);
			}
			return;
		}

		itemSelected(pActivity, controlName, selectedIndex, null);
	}

	/**
	 * 
	 * @param pActivity
	 * @param controlName
	 * @param selectedIndex
	 * @param args
	 */
	public void itemSelected( final Class<? extends Activity> pActivity, final String controlName, final int selectedIndex, final Map<String, String> args) {

		if (sDataAgent != null) {
			if (pActivity != null) {
				sDataAgent.itemSelected(pActivity.getSimpleName(), controlName, selectedIndex, args);
			}
			return;
		}

		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pActivity && null != controlName) {
					String lPageName = _getActivityPageName(pActivity);
					if (null != lPageName) {
						itemSelected(lPageName, controlName, selectedIndex, args);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pageName
	 * @param controlName
	 * @param selectedIndex
	 * @param pParams
	 */
	void itemSelected( final String pageName, final String controlName, final int selectedIndex, final Map<String, String> pParams) {

		// Package-private, so code outside the package reaches this only through the Activity
		// overloads.
		if (sDataAgent != null) {
			sDataAgent.itemSelected(pageName, controlName, selectedIndex, pParams);
			return;
		}
		else if (StringUtils.isEmpty(pageName) || StringUtils.isEmpty(controlName)) {
			return;
		}

		String lPageName = pageName;
		if (null != lPageName) {
			lPageName = _appendAppkey(lPageName);
			String lControlName = _appendAppkey(controlName);

			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", TAAPMethodName.PAGE_CTL_IS);
				lJsonData.put("_d1", lPageName);
				lJsonData.put("_d2", lControlName);
				// The index goes into "_d3" as a number with no range check.
				lJsonData.put("_d3", selectedIndex);
				lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
				send(lJsonData);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面进入触发事件
	 * @param pPageName 进入的页面名称
	 */
	public synchronized void pageEnter(final String pPageName) {

		pageEnter(pPageName, null);
	}

	/**
	 * The name is sent as given; activityStart appends ":appkey" itself before calling this.
	 */
	public synchronized void pageEnter( final String pageName, final Map<String, String> pParams) {
		if (sDataAgent != null) {
			sDataAgent.enterPage(pageName, pParams);
			return;
		}

		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pageName) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.PAGE_ENTER);
						lJsonData.put("_d1", pageName);
						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 页面离开触发事件
	 * @param pPageName 离开的页面的名称
	 */
	public synchronized void pageLeave(final String pPageName) {


		pageLeave(pPageName, null);
	}

	public synchronized void pageLeave( final String pageName,final  Map<String, String> pParams) {
		if (sDataAgent != null) {
			sDataAgent.leavePage(pageName, pParams);
			return;
		}

		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pageName) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.PAGE_LEAVE);
						lJsonData.put("_d1", pageName);
						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 更新页面（Activity）的自定义属性
	 * @param pageName 页面名称
	 * @param pParams 页面的自定义属性
	 */
	public void updatePageProperties( final String pageName, final Map<String, String> pParams) {

		// There is no DataAgent check, so these records go through the worker and send whether or
		// not DataAgent is set.
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pageName) {
					JSONObject lJsonData = new JSONObject();
					try {
						lJsonData.put("_taap_mnk", TAAPMethodName.UPDATE_PAGE_PROPERTIES);
						lJsonData.put("_d1", pageName);
						lJsonData.put("_dargs", JSONUtils.convertMapToJSONObject(pParams));
						send(lJsonData);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pValue
	 * @return
	 */
	private String _appendAppkey(String pValue) {
		// Example: "Main" with appkey "abc" becomes "Main:abc"; with no appkey, or with a null
		// value, the input comes back unchanged.
		if (null != pValue) {
			if (!StringUtils.isEmpty(mAppkey)) {
				return pValue + ":" + mAppkey;
			}
		}
		return pValue;
	}

	/**
	 * 
	 * @param pActivity
	 */
	public void activityStart(final Activity pActivity) {
		// This runs on the worker and then calls pageEnter, which posts again, so the record is
		// built one queue turn later. With DataAgent set, enterPage is called from the worker
		// thread.
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pActivity) {
					String lPageName = _getActivityPageName(pActivity);
					if (null != lPageName) {
						lPageName = _appendAppkey(lPageName);

						pageEnter(lPageName);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pActivity
	 */
	public void activityStop(final Activity pActivity) {
		// Mirrors activityStart through pageLeave; the name gets ":appkey" once, here.
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pActivity) {
					String lPageName = _getActivityPageName(pActivity);
					if (null != lPageName) {
						lPageName = _appendAppkey(lPageName);

						pageLeave(lPageName);
					}
				}
			}
		});
	}

	/**
	 * 更新Activity对应页面的自定义属性
	 */
	public void updateActivityProperties(final Class<? extends Activity> pActivity, final Map<String, String> pParams) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (null != pActivity && null != pParams) {
					String lPageName = _getActivityPageName(pActivity);
					if (null != lPageName) {
						lPageName = _appendAppkey(lPageName);

						updatePageProperties(lPageName, pParams);
					}
				}
			}
		});
	}

	/**
	 * 给Activity绑定自定义的页面名称
	 * @param pParams
	 */
	public synchronized void bindPageName(final Map<Class<? extends Activity>, String> pParams) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// Entries with a null class or name are skipped. The new map replaces the old one
				// whole rather than merging, and the old map stays if no entry survives. Keys are
				// simple names, so two Activities with the same simple name share one entry.
				if (null != pParams && pParams.size() > 0) {
					Map<String, String> lSParams = new HashMap<String, String>();
					Iterator<Class<? extends Activity>> lIterator = pParams.keySet().iterator();
					while (lIterator.hasNext()) {
						Class<?> lKey = lIterator.next();
						String lValue = pParams.get(lKey);
						if (null != lKey && null != lValue) {
							String lName = lKey.getSimpleName();
							lSParams.put(lName, lValue);
						}
					}
					if (lSParams.size() > 0) {
						mPageNameCache = lSParams;
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param pActivity
	 * @return
	 */
	private String _getActivityPageName(Object pActivity) {
		String lShortClassName = null;
		if (pActivity instanceof Activity) {
			lShortClassName = pActivity.getClass().getSimpleName();
		}
		else if (pActivity instanceof Class<?>) {
			lShortClassName = ((Class<?>) pActivity).getSimpleName();
		}
		String lPageName = null;
		if (mPageNameCache.containsKey(lShortClassName)) {
			lPageName = mPageNameCache.get(lShortClassName);
		}
		// A missing or empty binding falls back to the class name. Example: MainActivity with no
		// binding gives "Main", "homeactivity" gives "home", and a binding of "Start" is returned
		// as is. The 8 characters removed are the length of "Activity".
		if (null == lPageName || lPageName.length() == 0) {
			lPageName = lShortClassName;

			// 去掉"Activity"/"activity"后缀
			if (lPageName.endsWith("Activity") || lPageName.endsWith("activity")) {
				lPageName = lPageName.substring(0, lPageName.length() - 8);
			}
		}
		return lPageName;
	}

	/**
	 * 用来标识用户的身份；空值会被忽略
	 * @param usernick， 用户nick
	 * @param userid， 用户userid
	 */
	public void updateUserAccount(String usernick, String userid) {
		// Empty values are ignored, so this method can change the nick or id but cannot clear
		// them.
		if (!StringUtils.isEmpty(usernick)) {
			s_usernick = usernick;
		}
		if (!StringUtils.isEmpty(userid)) {
			s_userid = userid;
		}
	}

	/**
	 * Asks the message queue to reload its configuration.
	 */
	public void forceLoadConfig() {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				TAMsgQueue.getInstance().forceLoadConfig();
			}
		});
	}

	/**
	 * Queues a force-upload message.
	 */
	public void forceUpload() {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// The record carries only the method name; send adds "_dargs" with the appkey and
				// user fields before queuing it.
				JSONObject lJsonData = new JSONObject();
				try {
					lJsonData.put("_taap_mnk", TAAPMethodName.FORCE_UPLOAD);
					send(lJsonData);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Runs on the caller's thread and writes through TAAProtocolWritter rather than the worker or
	 * TAMsgQueue, so the crash record does not wait behind queued events. DataAgent is not
	 * consulted.
	 */
	public void onCatchException(Throwable ex) {
		if (ex == null) {
			return;
		}
		JSONObject lJsonData = new JSONObject();
		try {
			lJsonData.put("_taap_mnk", TAAPMethodName.ON_CAUGH_EXCEPTION);
			try {
				String exMsg = ex.getMessage();
				if (TextUtils.isEmpty(exMsg)) {
					exMsg = ex.toString();
				}

				// The copy keeps the message and stack trace but not the cause or the exception
				// type. With no message, the toString result, such as
				// "java.lang.IllegalStateException", becomes the message.
				Throwable copyedExcep = new Exception(exMsg);//序列化副本，而不是原始ex
				copyedExcep.setStackTrace(ex.getStackTrace());

				String exString = ObjectUtils.toString(copyedExcep);

				lJsonData.put("_d1", exString);
				TALogger.d("onCatchException: serialized" + exString);
			}
			catch (Exception e) {
				// If serializing fails, only the original message goes into "_d1".
				lJsonData.put("_d1", ex.getMessage());
			}
			send(lJsonData, false);//bypass msg queue
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like onCatchException: the duration goes into "_d1" as given and is written directly,
	 * skipping the worker and TAMsgQueue.
	 */
	public void onSwitchBackground(long aHowLongForegroundStay) {
		JSONObject lJsonData = new JSONObject();
		try {
			lJsonData.put("_taap_mnk", TAAPMethodName.ON_SWITCH_BACKGROUND);
			lJsonData.put("_d1", aHowLongForegroundStay);
			send(lJsonData, false);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
