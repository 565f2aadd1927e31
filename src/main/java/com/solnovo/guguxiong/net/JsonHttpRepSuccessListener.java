package com.solnovo.guguxiong.net;

/**@Description 请求成功（有应答）的回调，在主线程调用
 */
public interface JsonHttpRepSuccessListener<T> {
	/** status 为 200 */
	void onRequsetSuccess(T obj, String descript);

	/** 其他 status */
	void onRequestFail(int status, String descript);
}
