/*
 * Holds the process-wide App instance, a list of the activities that register themselves, and one
 * LocationService built from the application context. Screens call addActivity in their onCreate,
 * getActivity returns the latest one, and exit finishes them all.
 */
package com.solnovo.guguxiong;

import android.app.Activity;
import android.app.Application;

import com.solnovo.guguxiong.service.LocationService;

import java.util.ArrayList;
import java.util.List;

/**@Description 应用：记录打开的界面，提供定位服务
 */
public class App extends Application {

	private static App instance;
	private List<Activity> activities = new ArrayList<Activity>();
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationService = new LocationService(getApplicationContext());
	}

	public static App getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 最近打开的界面 */
	public Activity getActivity() {
		// Returns null when nothing is registered, for example right after exit has cleared the
		// list.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 关闭所有界面 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
