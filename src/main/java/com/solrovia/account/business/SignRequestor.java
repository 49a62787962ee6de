/*
 * Requests one month of sign-ins and parses the reply into three ints, which the getters expose;
 * they stay 0 until a parse succeeds.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * The user's sign-ins of one month (yyyyMM, 0 = the current one): a bitmask of the signed days
 * (bit i-1 = day i), the month and the server's today (yyyyMMdd).
 */
public class SignRequestor extends AccountRequestor {

	private int mDays;
	private int mMonth;
	private int mToday;

	public SignRequestor(Context context, int month) {
		super(context, AccountParamsConfig.getSignMonthUrl());
		put("month", month);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		JSONObject data = jsonObject.getJSONObject("data");
		// Example: days = 5 is binary 101, so days 1 and 3 of the month are signed and day 2 is
		// not.
		mDays = data.getInt("days");
		// All three keys use getInt, so a reply missing any of them throws, and the fields set
		// before the throw keep their new values.
		mMonth = data.getInt("month");
		mToday = data.getInt("today");
	}

	public int getDays() {
		return mDays;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getToday() {
		return mToday;
	}
}
