package com.solnovo.guguxiong.response;

/**@Description 登录
 */
public class LoginResponse {
	public String user_id;
	public String phone;
	public String user_name;
	public String user_head;
}
