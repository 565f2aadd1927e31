// Stand-in for the Baidu location SDK (a device's location service, not to be had here): request options.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
