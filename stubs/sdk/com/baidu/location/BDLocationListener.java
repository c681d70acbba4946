/* Stand-in for the Baidu location SDK (not available here): receives the locations that LocationClient delivers. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
