/*
 * A plain holder of the signed-in user's fields, filled by SessionRequestor from a session reply.
 */
package com.solrovia.account.bean;

/**
 * The signed-in user; st is the session token.
 */
public class UserSessionInfo {

	public String account;
	public String nick;
	public String headurl;
	public String st;
	public int haspws;
	public int signinDays;
	public int signinDaysScore;
	public int signinScore;
}
