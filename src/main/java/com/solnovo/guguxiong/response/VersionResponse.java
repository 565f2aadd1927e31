package com.solnovo.guguxiong.response;

/**@Description 版本信息
 */
public class VersionResponse {
	public String maintain;
	public String maincontent;
	public String update;
	public String content;
	public String url;
}
