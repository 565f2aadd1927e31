package com.solnovo.guguxiong.response;

/**@Description 用户信息
 */
public class UserInfoResponse {
	public String name;
	public String head;
	public String phone;
	public boolean pay_pwd_status;
}
