/*
 * Holds process-wide settings in one eagerly built instance: the Context, the debug flag, the app
 * version and the channel. Other classes read them back; TA.getTracker, for example, checks
 * getContext before it builds any tracker. setContext must run first, because initAppVersion and
 * tracker creation do nothing without a Context.
 */
package com.aliyun.ams.ta;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.aliyun.ams.ta.core.TALogger;

/**
 * 宝分析的全局配置信息
 */
public class StatConfig {

	/**
	 * Built when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static StatConfig sInstance = new StatConfig();
	private boolean mIsDebug = false;
	private Context mContext = null;
	private String mAppVersion = null;
	private String mChannel = null;

	public static StatConfig getInstance() {
		return sInstance;
	}

	/**
	 * 设置{@link Context}。<b>这是必须的（必须调用或者之前调用过才能正常使用）</b>
	 * 优先保存ApplicationContext；pContext为null时不做任何修改。
	 * @param pContext
	 */
	public void setContext(Context pContext) {
		if (null != pContext) {
			Context lPContext = pContext.getApplicationContext();
			if (null != lPContext) {
				// Keeping the application context means a passed-in Activity is not held after it
				// finishes.
				mContext = lPContext;
			}
			else {
				mContext = pContext;
			}
		}
	}

	/**
	 * 获取{@link Context}
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 是否是调试模式。默认为非调试模式
	 */
	public boolean isDebug() {
		return mIsDebug;
	}

	/**
	 * 打开调试模式，同时打开{@link TALogger}的调试输出。
	 * @see #isDebug()
	 */
	public void turnOnDebug() {
		mIsDebug = true;
		TALogger.setDebug(true);
	}


	/**
	 * 设置应用自定义版本号。null会被忽略。
	 * @param pAppVersion 版本号
	 */
	public void setAppVersion(String pAppVersion) {
		if (null != pAppVersion) {
			mAppVersion = pAppVersion;
		}
	}

	/**
	 * 获取版本号
	 */
	public String getAppVersion() {
		return mAppVersion;
	}

	/**
	 * 使用应用的<code>VersionName</code>作为版本号
	 */
	public void initAppVersion() {
		// Without a Context there is no package manager to ask, so the current version is left as
		// it is.
		if (mContext == null) {
			return;
		}
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// This overwrites any value given to setAppVersion, and setAppVersion overwrites this
			// one; whichever runs last wins.
			mAppVersion = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置渠道。null会被忽略。
	 * @param pChannel 渠道
	 */
	public void setChannel(String pChannel) {
		if (null != pChannel) {
			mChannel = pChannel;
		}
	}

	/**
	 * 获取渠道
	 */
	public String getChannel() {
		return mChannel;
	}
}
