package com.solnovo.guguxiong.response;

/**@Description 发送验证码的应答：验证码只发到手机，由用它的请求带给服务器核对
 */
public class GetCodeResponse {
}
