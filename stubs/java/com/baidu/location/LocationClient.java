// Stand-in for the Baidu location SDK (a device's location service, not to be had here). A second after
// start() it takes Android's own last known location and, when an address is asked for, the district from Geocoder,
// and delivers it on the main thread as type 161; with no fix it delivers type 167.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		// a device takes a moment to get its fix
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (started) {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}, 1000);
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
			if (fix == null) {
				return result;
			}
			result.locType = 161;
			result.latitude = fix.getLatitude();
			result.longitude = fix.getLongitude();
			if (option.needAddress) {
				List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getSubLocality() != null) {
					result.district = addresses.get(0).getSubLocality();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
