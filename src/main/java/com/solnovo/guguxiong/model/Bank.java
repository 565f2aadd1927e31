/*
 * Withdrawal account record filled by Gson; TXActivity shows bank_name with bank_account and
 * submits id.
 */
package com.solnovo.guguxiong.model;

/**@Description 提现账户
 */
public class Bank {
	public String id;
	public String bank;
	public String bank_account;
	public String bank_name;
}
