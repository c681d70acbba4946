/*
 * Lazy singleton: the first getInitialize call builds the instance and thereby runs
 * ActivityStore.init; later calls return it without reinitialising.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.tool.ActivityStore;

public class HsInitialize {
	private static HsInitialize initialize;
	
	public static HsInitialize getInitialize(){
		if(initialize==null){
			initialize = new HsInitialize();
		}
		return initialize;
	}
	
	private HsInitialize(){
		init();
	}
	
	//初始化
	private void init(){
		//加入activitystore
		ActivityStore.init();
	}

}
