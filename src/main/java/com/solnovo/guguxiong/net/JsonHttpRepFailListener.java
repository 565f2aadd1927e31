package com.solnovo.guguxiong.net;

import java.util.Map;

/**@Description 网络错误或非 2xx 应答的回调，在主线程调用
 */
public interface JsonHttpRepFailListener {
	void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders);
}
