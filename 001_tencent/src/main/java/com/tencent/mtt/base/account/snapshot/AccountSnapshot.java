package com.tencent.mtt.base.account.snapshot;

/**
 * A sign-in handed over in a launch intent: the account id and its login type.
 */
public class AccountSnapshot
{
	public String uin;
	public int loginType;
}
