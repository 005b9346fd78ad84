/*
 * Sends tracking events as JSON strings to a bound service and decides from two system settings
 * whether tracking is enabled. checkConfigEnabled reloads those settings at most hourly, binding
 * the service when enabled and unbinding when disabled. The connection callbacks publish the
 * binder and turn TAMsgQueue dispatching on or off. write adds each event's version, channel and
 * debug fields from the TrackerConfig registered for its app key, then passes it to the service.
 */
package com.aliyun.ams.ta.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.aliyun.ams.ta.StatConfig;
import com.aliyun.ams.ta.TrackerConfig;
import com.aliyun.ams.ta.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TAAProtocolWritter {
	
	/**
	 * 使用单例模式
	 */
	private static final int CHECK_TA_SWITCH_INTERVAL = 60 * 60 * 1000; // 每60分钟检测一次
	/**
	 * Keys read from Settings.System. Tracking is on when either key holds 1, and a missing key
	 * counts as 0.
	 */
	private static String TA_ENABLE="ta_enable";
	private static final String INFO_CELLECTION_ENABLE = "info_cellection_enable";
	
	private static TAAProtocolWritter s_protocol = new TAAProtocolWritter();
	
	private TAAProtocolWritter(){};
	
	/**
	 * Volatile so that a change made in the binder callbacks is seen by other threads. While it is
	 * null, _outputTrace skips sending.
	 */
	private volatile TAAPService mTAAPService = null;
	/**
	 * Elapsed realtime of the last settings load; 0 means never loaded and forces a load on the
	 * next check.
	 */
	private long mElapsedTime = 0;
	private boolean mIsTAEnable = true;
	
	public static TAAProtocolWritter getInstance() {
		return s_protocol;
	}
	
	private ServiceConnection mConn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			TALogger.d("onServiceDisConnected");
			
			mTAAPService = null;
			TAMsgQueue.getInstance().setDispatchFlag(false);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mTAAPService = TAAPService.Stub.asInterface(service);
			
			// Enabling dispatch makes the queue flush its buffered events about one second later.
			TAMsgQueue.getInstance().setDispatchFlag(true);

			TALogger.d("onServiceConnected");

		}
	};
	
	/**
	 * The binder reference is cleared even if unbinding throws, and the queue buffers again until
	 * the next bind connects. Nothing happens when there is no context.
	 */
	public synchronized void closeConnection() {
		TALogger.d("closeConnection");

		if ( null != mTAAPService ){
			Context lContext = StatConfig.getInstance().getContext();
			if ( null != lContext ){
				try {
					lContext.unbindService(mConn);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mTAAPService = null;
					TAMsgQueue.getInstance().setDispatchFlag(false);
				}
			}
		}
	}
	
	
	public boolean checkConfigEnabled(){

		final long lCurElapsedTime = SystemClock.elapsedRealtime();
		
		// With the interval at 3,600,000 ms: after a load at 5,000 ms, a call at 3,605,000 ms
		// reloads and one at 3,604,999 ms does not.
		if ( (lCurElapsedTime - mElapsedTime >= CHECK_TA_SWITCH_INTERVAL) ||
				0 == mElapsedTime ){
			initEnvironment();

			mElapsedTime = lCurElapsedTime;
		}
		
		if ( !mIsTAEnable ){
			return false;
		}

		// Binding is asynchronous, so this still returns true while the binder is null, and
		// _outputTrace skips the event being written now.
		if ( null == mTAAPService ){
			_connectToAidl();
		}
		
		return true;
	}
	
	public void write(JSONObject pJsonObject){
		if ( !checkConfigEnabled()){
			return ;
		}

		_outputTrace(pJsonObject);
	}
	
	public void forceLoadConfig() {
		TALogger.d("synchronized forceLoadConfig");
		
		initEnvironment(); 

		mElapsedTime = SystemClock.elapsedRealtime();
	}
	
	private synchronized void initEnvironment(){
		Context lContext = StatConfig.getInstance().getContext();
		int lTAFlag = null == lContext ? 0 : Settings.System.getInt(lContext.getContentResolver(), TA_ENABLE, 0);
		TALogger.d("initEnvironment");

		int lTAInfCollectionFlag = null == lContext ? 0 : Settings.System.getInt(lContext.getContentResolver(), INFO_CELLECTION_ENABLE, 0);
		
		// Either flag enables tracking and starts binding; otherwise the connection is closed,
		// which also stops queue dispatching.
		if ( 1 == lTAFlag ||
				1 == lTAInfCollectionFlag ){
			mIsTAEnable = true;
			
			_connectToAidl();
		} else {
			mIsTAEnable = false;
			closeConnection();
		}
	}
	
	private void _connectToAidl(){
		
		if ( null != mTAAPService ){
			return ; 
		}
		
		TALogger.d("_connectToAidl");
		
		Context lContext = StatConfig.getInstance().getContext();

		if ( null != lContext ) {
			try {
				// Binds by action name within a fixed target package. Failures are printed and
				// leave the binder null, so the next check tries again.
				Intent lIntent = new Intent("TAService");
				lIntent.setPackage("com.taobao.statistic");
				lContext.bindService(lIntent, mConn,
					Context.BIND_AUTO_CREATE);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} 
	}
	
	private String _getAppVersion(TrackerConfig trackerInfo) {
		if ( StringUtils.isEmpty(trackerInfo.getAppVersion()) ){
			trackerInfo.initAppVersion();
		}
		
		return trackerInfo.getAppVersion();
	}
	
	private void _outputTrace(JSONObject pJsonObject){

		if ( null == pJsonObject ){
			return ; 
		}
		try {
			JSONObject lJSONObject = null;
			// Events without a nested object under DATA_ARGS stop here, including the empty object
			// the queue posts to trigger a flush.
			if ( pJsonObject.has(TAConstants.TAPFields.DATA_ARGS)){
				lJSONObject = pJsonObject.getJSONObject(TAConstants.TAPFields.DATA_ARGS);
			}
			
			if ( null == lJSONObject ){
				TALogger.d("lJSONObject cann't be null");
				return ; 
			}
			
			// When the key is absent, getString throws; the catch below only prints it, and the
			// object is still serialized and sent.
			String appKey = lJSONObject.getString(TAConstants.TAFields.APPKEY);
			
			if( StringUtils.isEmpty(appKey) ){
				TALogger.d("appKey cann't be null");
				return ; 
			}
			
			TrackerConfig trackerInfo = TrackerConfig.getStatConfig(appKey);
			if ( trackerInfo == null ){
				TALogger.d("trackerInfo cann't be null");
				return ;
			}
			
			// 填充TPA必要的字段
			lJSONObject.put(TAConstants.TAFields.SDK_VERSION, TAConstants.SDK_VERSION);
			lJSONObject.put(TAConstants.TAFields.APP_VERSION, _getAppVersion(trackerInfo));

			String lChannel = trackerInfo.getChannel();
			if ( !StringUtils.isEmpty(lChannel) ) {
				lJSONObject.put(TAConstants.TAFields.CHANNEL, lChannel);
			}
			
			// The debug field is added only when the config has debug on and the device reports
			// ro.debuggable as 1.
			if ( trackerInfo.isDebug() && TALogger.IS_DEBUGGABLE ) {
				lJSONObject.put(TAConstants.TAFields.DEBUG_FLAG, "on");
			}
			
			pJsonObject.put(TAConstants.TAPFields.DATA_ARGS, lJSONObject);
			pJsonObject.put(TAConstants.TAFields.PROTOCOL_VERSION, TAConstants.PROTOCOL_VERSION);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String message = pJsonObject.toString();
		
		if ( TextUtils.isEmpty(message) ) {
			TALogger.d("pJsonObject.toString() cann't be null");
			return ;
		}
		
		TALogger.d(message);

		if ( null != mTAAPService ){
			try {
				mTAAPService.sendEvent(message);
				
			} catch (RemoteException e) {
				TALogger.d("_outputTrace sendEvent RemoteException:", e);
			} catch (NullPointerException e) {
				TALogger.d("_outputTrace sendEvent NullPointerException:", e);
				
				// Re-reading the volatile field shows whether a disconnect cleared the binder
				// during the call. If it did, binding is retried; otherwise the exception is
				// rethrown.
				if ( mTAAPService != null ){
					TALogger.d("impossible _outputTrace sendEvent null pointer exception" + e.getMessage());
					throw e;
				} else {
					TALogger.d("_outputTrace sendEvent mTAAPService is Null" + e.getMessage());
					_connectToAidl();
				}
			}
		}
	}
	
	public boolean isTAEnable(){
		return mIsTAEnable;
	}
}
