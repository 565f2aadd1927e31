// Stand-in for the Baidu location SDK (a device's location service, not to be had here): one fix.
package com.baidu.location;

public class BDLocation {
	/** 161: a fix; 167: none */
	int locType = 167;
	double latitude;
	double longitude;
	String district;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDistrict() {
		return district;
	}
}
