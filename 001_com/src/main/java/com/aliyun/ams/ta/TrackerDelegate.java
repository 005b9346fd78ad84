/*
 * Static shortcuts that forward control-click and item-selection events to the tracker from
 * getDefaultTracker, and do nothing when that returns null.
 */
package com.aliyun.ams.ta;

import java.util.Map;

/**
 *
 * 便捷api，只针对DefaultTracker
 *
 *
 */
public class TrackerDelegate {

	/**
	 * Looked up on each call, so events go to whichever default tracker is current at that moment.
	 */
	private static Tracker _getTracker(){
		return TA.getInstance().getDefaultTracker(); 
	}
	
	public static void ctrlClicked(String pageName, String controlName,
            Map<String, String> pParams) {
		Tracker lTracker = _getTracker(); 
		if ( null != lTracker ){
			lTracker.ctrlClicked(pageName, controlName, pParams);
		}
	}
	
	
	public static void itemSelected(String pageName, String controlName,
            int selectedIndex, Map<String, String> pParams) {
		Tracker lTracker = _getTracker(); 
		if ( null != lTracker ){
			lTracker.itemSelected(pageName, controlName, selectedIndex, pParams);
		}
	}
	
}
