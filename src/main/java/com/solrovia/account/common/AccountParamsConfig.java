/*
 * Builds each account endpoint URL as the account address from CommonConfigURL followed by an act
 * query parameter. The address is read on every call and never cached here, so a change to it
 * applies to the next request.
 */
package com.solrovia.account.common;

import com.solrovia.resmodule.CommonConfigURL;

/**
 * Endpoints of the account server (user.ashx with an act code): login and password, rewards,
 * messages, activities, sign-in, purse and my jokes.
 */
public class AccountParamsConfig {

	private static String account(int act) {
		// Example: act 1202 gives the account address followed by ?act=1202; every getter below
		// goes through this method.
		return CommonConfigURL.getAccountAddress() + "?act=" + act;
	}

	/** The campaign pop-up; a GET, so the account travels in the query. */
	public static String getActiveUrl(String account) {
		// The account is appended exactly as given, with no URL encoding applied here, and the URL
		// uses a different base address from the other endpoints.
		return CommonConfigURL.getActiveUrl() + "?act=1501&account=" + account;
	}

	public static String getLoginUrl() {
		return account(1001);
	}

	public static String getAutoLoginUrl() {
		return account(1002);
	}

	public static String getForgetPwdUrl() {
		return account(1003);
	}

	public static String getResetPwdUrl() {
		return account(1004);
	}

	public static String getPostTokenUrl() {
		return account(1005);
	}

	public static String getRewardUrl() {
		return account(1006);
	}

	public static String getAccountAction() {
		return account(1101);
	}

	public static String getCommentMsg() {
		return account(1102);
	}

	public static String getPraiseMsg() {
		return account(1103);
	}

	public static String getSystemMsg() {
		return account(1104);
	}

	public static String getSystemMsgDeleteUrl() {
		return account(1106);
	}

	public static String getReplyUrl() {
		return account(1105);
	}

	public static String getSignInUrl() {
		return account(1201);
	}

	public static String getSignMonthUrl() {
		return account(1202);
	}

	public static String getSignDetailUrl() {
		return account(1203);
	}

	public static String getPersonProperty() {
		return account(1301);
	}

	public static String getJokeList() {
		return account(1401);
	}

	public static String getPostJokeUrl() {
		return account(1402);
	}
}
