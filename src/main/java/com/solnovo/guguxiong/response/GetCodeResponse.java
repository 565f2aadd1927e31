package com.solnovo.guguxiong.response;

/**@Description 验证码
 */
public class GetCodeResponse {
	public String sendMsmCode;
}
