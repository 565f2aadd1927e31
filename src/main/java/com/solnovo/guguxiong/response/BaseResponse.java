package com.solnovo.guguxiong.response;

/**@Description 无内容的应答
 */
public class BaseResponse {
}
