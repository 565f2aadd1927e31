// Stand-in for the Baidu location SDK (a device's location service, not to be had here): the fix callback.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
