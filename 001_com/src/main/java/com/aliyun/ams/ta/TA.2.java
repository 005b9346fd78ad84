package com.aliyun.ams.ta;

import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 必选类 1、获得tracker 2、设置默认的tracker 3、关闭链接
 * 
 */

public class TA {
	private static TA s_ta = new TA();
	protected Tracker mDefaultTracker = null;
	protected Map<String, Tracker> mTrackerCache = new HashMap<String, Tracker>();

	public static TA getInstance() {
		return s_ta;
	}

	/**
	 * 获得默认的tracker
	 * 
	 * @return
	 */
	public synchronized Tracker getDefaultTracker() {
		return mDefaultTracker;
	}

	/**
	 * 设置默认的tracker
	 * 
	 * @param pDefaultTracker
	 */
	public synchronized void setDefaultTracker(Tracker pDefaultTracker) {
		this.mDefaultTracker = pDefaultTracker;
	}

	/**
	 * 获得tracker
	 * 
	 * @param pAppkey:
	 *            id
	 * @return
	 */
	public synchronized Tracker getTracker(String pAppkey) {
		// A null or empty appkey yields null and caches nothing.
		if (StringUtils.isEmpty(pAppkey)) {
			return null;
		}

		// 如果没有调用StatConfig.setContext
		if (StatConfig.getInstance().getContext() == null) {
			TALogger.e(1,
					"Parameter error",
					"Context must be set."
							+ "Please check(StatConfig.setContext)");
			return null;
		}

		Tracker lTracker = null;
		if (mTrackerCache.containsKey(pAppkey)) {
			lTracker = mTrackerCache.get(pAppkey);
		}

		// One tracker per appkey, kept for the life of the process. The first one created becomes
		// the default unless setDefaultTracker ran earlier.
		if (lTracker == null) {
			lTracker = new Tracker(pAppkey);
			lTracker.setAppKey(pAppkey);
			this.mTrackerCache.put(pAppkey, lTracker);

			if (this.mDefaultTracker == null) {
				this.mDefaultTracker = lTracker;
			}
		}

		return lTracker;
	}

	/**
	 * 主动关闭所有链接，可以不需要关心
	 */
	public synchronized void closeConnection() {
		TAAProtocolWritter.getInstance().closeConnection();
	}
}
