// Stand-in for the Umeng share SDK (a share service, not to be had here): its logger, handed on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
