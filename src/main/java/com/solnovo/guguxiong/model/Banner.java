/*
 * Home banner data; being Serializable lets WebViewActivity receive it as an intent extra and load
 * h5_url.
 */
package com.solnovo.guguxiong.model;

import java.io.Serializable;

/**@Description 首页广告
 */
public class Banner implements Serializable {
	public String i_url;
	public String h5_url;
}
