/*
 * Creates and caches one Tracker per appkey and remembers the first one created as the default. On
 * first use it also starts the message queue and installs a crash handler. getTracker is the usual
 * entry point: it reads the Context from StatConfig, builds a TrackerConfig from it, creates the
 * tracker through createTracker and hooks an ActivityStatusHandler into the Application's
 * lifecycle callbacks. Every public method locks this same instance, so the cache and the default
 * are changed by one caller at a time.
 */
package com.aliyun.ams.ta;

import android.app.Application;
import android.content.Context;

import com.aliyun.ams.ta.core.ActivityStatusHandler;
import com.aliyun.ams.ta.core.CrashHandler;
import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.core.TAMsgQueue;
import com.aliyun.ams.ta.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝分析 {@link Tracker}的工厂类
 */
public class TA {

	private static TA s_ta = null;

	/**
	 * 初始化消息队列并安装全局的未捕获异常处理器
	 */
	private TA() {
		// 初始化
		TAMsgQueue.getInstance().init();

		CrashHandler handler = new CrashHandler();
		// Replaces the process-wide default handler, so an uncaught exception on any thread
		// reaches CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * 获取实例
	 * @return
	 */
	public static synchronized TA getInstance() {
		if (s_ta == null) {
			s_ta = new TA();
		}
		return s_ta;
	}

	protected Tracker mDefaultTracker = null;
	protected Map<String, Tracker> mTrackerCache = new HashMap<String, Tracker>();

	/**
	 * 返回默认的{@link Tracker}。{@link #createTracker(String, TrackerConfig)}在尚无默认值时会设置此引用，{@link #setDefaultTracker(Tracker)}可直接修改。
	 * @return
	 */
	public synchronized Tracker getDefaultTracker() {
		return mDefaultTracker;
	}

	/**
	 * 设置默认的Tracker。
	 * @param pDefaultTracker
	 */
	public synchronized void setDefaultTracker(Tracker pDefaultTracker) {
		mDefaultTracker = pDefaultTracker;
	}

	/**
	 * 宝分析<code>Tracker</code>工厂方法
	 * @param pAppkey 宝分析<code>Appkey</code>
	 * @param config Tracker的配置，其中的{@link Context}是必须的
	 * @return 返回宝分析的<code>Tracker</code>。如果未获取到<code>Tracker</code>，则返回null
	 */
	public synchronized Tracker createTracker(String pAppkey, TrackerConfig config) {
		if (!StringUtils.isEmpty(pAppkey)) {

			// A repeated appkey returns the cached tracker, and the new config passed with it is
			// not applied.
			if (mTrackerCache.containsKey(pAppkey)) {
				TALogger.d("createTracker warning: tracker already exists: " + pAppkey);
				return mTrackerCache.get(pAppkey);
			}

			// context不为空时做一次初始化
			if (null != config.getContext()) {
				Tracker lTracker = new Tracker(pAppkey);
				lTracker.setAppKey(pAppkey);

				mTrackerCache.put(pAppkey, lTracker);

				// Only the first tracker created becomes the default; later ones leave it
				// unchanged.
				if (null == mDefaultTracker) {
					mDefaultTracker = lTracker;
				}

				TrackerConfig.update(pAppkey, config);

				return lTracker;
			}
			else {
				TALogger.e(TALogger.LOG_TYPE_DEBUG, "Parameter error", "Context must be set.Please check(StatConfig.setContext)");
			}
		}
		return null;
	}

	public synchronized Tracker getTracker(String pAppkey) {
		if (!StringUtils.isEmpty(pAppkey)) {
			// context不为空时做一次初始化
			if (null != StatConfig.getInstance().getContext()) {
				Tracker lTracker = null;
				if (mTrackerCache.containsKey(pAppkey)) {
					lTracker = mTrackerCache.get(pAppkey);
				}

				// Only a tracker created here gets a lifecycle handler, so a tracker made earlier
				// through createTracker gets none from this path.
				if (null == lTracker) {
					TrackerConfig config = TrackerConfig.fromStatConfig(StatConfig.getInstance());
					// createTracker locks this same object; Java locks are re-entrant, so this
					// call does not block.
					lTracker = createTracker(pAppkey, config);
					ActivityStatusHandler appHandler = new ActivityStatusHandler(pAppkey);
					Context context = StatConfig.getInstance().getContext();
					((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(appHandler);

				}
				return lTracker;
			}
			else {
				TALogger.e(TALogger.LOG_TYPE_DEBUG, "Parameter error", "Context must be set.Please check(StatConfig.setContext)");
			}
		}
		return null;
	}

	/**
	 * 关闭链接。
	 */
	public synchronized void closeConnection() {
		TAAProtocolWritter.getInstance().closeConnection();
	}
}
