/*
 * Buffers tracking events until the service connection is up, then hands them to
 * TAAProtocolWritter in arrival order. process first checks the enabled switch, forcing one extra
 * settings reload the first time it finds tracking off. While dispatching is off, events are held
 * in a list. When setDispatchFlag(true) fires, a delayed empty event flushes that list.
 */
package com.aliyun.ams.ta.core;

import com.aliyun.ams.ta.StatConfig;
import com.aliyun.ams.ta.Tracker;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Message queue handler for tracking message.
 * 
 *
 */
public final class TAMsgQueue {
	
	/**
	 * 使用单例模式
	 */
	private static TAMsgQueue s_instance = new TAMsgQueue();
	
	
	private List<JSONObject> mTraces = new LinkedList<JSONObject>();
	private boolean mDispatchFlag = false;
	
	/**
	 * Cleared after the first failed check, so the forced reload happens at most once for the
	 * lifetime of this singleton.
	 */
	private boolean mIsConfigDisabledFirstSend = true;
	
	private TAMsgQueue(){};
	
	public void setDispatchFlag(boolean pFlag){
		TALogger.d("setDispatchFlag :" + pFlag);
		mDispatchFlag = pFlag;
		if ( mDispatchFlag ){
			// The empty object only triggers the flush; the writer discards it because it has no
			// DATA_ARGS.
			Tracker.getHandler().postDelayed(new Runnable(){
				public void run(){
					TALogger.d("setDispatchFlag : runnable postDelayed");
					process(new JSONObject());
				}
			}, 1000);
			
		}
	}
	
	public static TAMsgQueue getInstance() {
		return s_instance;
	}
	
	public void init() {
		TALogger.d("init");
		if (StatConfig.getInstance().getContext() == null) {
			TALogger.d("TAMsgQueue init failed, StatConfig.getInstance().getContext() cann't be null");
			return; 
		}
	}

    /**
     * Add track message to the message queue and wait SDK to write it to AIDL
     */
    public synchronized String process(JSONObject pTrace) {
		if ( null == pTrace ) {
			TALogger.d("pTrace is null");
			return null;
		}
		// 每次发送前先检测TAAP状态(总开关，去抖时间为一个小时)
		if ( !TAAProtocolWritter.getInstance().checkConfigEnabled()) {
			if ( mIsConfigDisabledFirstSend ){
				mIsConfigDisabledFirstSend = false;
				TALogger.d("is First Send try forceLoadConfig");
				TAAProtocolWritter.getInstance().forceLoadConfig();
				if ( !TAAProtocolWritter.getInstance().checkConfigEnabled()) {
					// checkConfig is not ok
					// 如果二次load后还是为false
					return null;
				}
			} else {
				TALogger.d("TAAProtocolWritter checkConfig is not ok");
				return null;
			}
		}
		
		// TA is Enabled
		
		if ( mDispatchFlag ){
			// Aidl init is ok
			// if mTraces is not empty then write one by one 
			if ( null != mTraces && mTraces.size() > 0 ) {
				TALogger.d("start to send mTrace : size = " + mTraces.size());
				// Each write rechecks the settings and needs the binder; an event the writer
				// cannot send is still removed by the clear below.
				for ( int i = 0; i < mTraces.size(); i++ ){
					TALogger.d("TAAProtocolWritter.getInstance().write(mTraces.get(i));");
					TAAProtocolWritter.getInstance().write(mTraces.get(i));
				}
				mTraces.clear();
			}
			TAAProtocolWritter.getInstance().write(pTrace);

		} else {
			
			// At 1024 buffered events the whole list is dropped and the incoming event is not
			// added, so the next event starts a fresh buffer.
			if ( mTraces.size() < 1024 ) 
			// too much log size
			{
				TALogger.d("mTraces add pTrace..." + mTraces.size());
				mTraces.add(pTrace);
			} else {
				TALogger.d("mTraces clear... exceeds size 1024");

				mTraces.clear();
			}

		}
		
		// Always returns null.
		return null;
	}
    
    public synchronized void forceLoadConfig(){
    	TALogger.d(" TAMsgQueue.getInstance().forceLoadConfig");
		TAAProtocolWritter.getInstance().forceLoadConfig();
    } 
}
