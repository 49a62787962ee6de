/*
 * A process-wide singleton that turns each account action into one requestor: it picks the
 * endpoint from AccountParamsConfig, puts the action's parameters and starts the request with the
 * caller's listener. Login, auto-login and daily sign-in use SessionRequestor, so a successful
 * reply replaces the kept session. List pages use a dedicated requestor whose parse keeps the part
 * of the reply that the screen reads. The other actions use a plain AccountRequestor, which adds
 * the session's account and st to the body when a session exists. The class holds no state besides
 * its instance, so its methods may be called in any order.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.commonlib.utils.PreferenceUtil;

/**
 * Starts the account server's requests. The listener hears the server's message as the String and
 * gets the requestor itself, which list callers cast to its type.
 */
public class AccountBusiness {

	/**
	 * Created lazily by getInstance and never reset.
	 */
	private static AccountBusiness sInstance;

	private AccountBusiness() {
	}

	/**
	 * synchronized, so two threads that call it for the first time at once still share one
	 * instance.
	 */
	public static synchronized AccountBusiness getInstance() {
		if (sInstance == null) {
			sInstance = new AccountBusiness();
		}
		return sInstance;
	}

	/** Logs in with account and password; on success the session is kept. */
	public void login(Context context, String account, String pwd, OnRequestListener listener) {
		// On success SessionRequestor stores the parsed session, so later AccountRequestors on any
		// endpoint send this account and its st.
		new SessionRequestor(context, AccountParamsConfig.getLoginUrl())
				.put("account", account)
				.put("password", pwd)
				.request(listener);
	}

	/**
	 * Logs in without a password: the server finds the account this device's push token was bound
	 * to (postUserToken); on success the session is kept.
	 */
	public void autoLogin(Context context, int type, OnRequestListener listener) {
		// The token is read from preferences each time this is called; an empty string is sent
		// when none was stored.
		new SessionRequestor(context, AccountParamsConfig.getAutoLoginUrl())
				.put("type", type)
				.put("token", PreferenceUtil.getString(context, "UMENG_PUSH_TOKEN", ""))
				.request(listener);
	}

	/** Asks the server to mail a new password to the account's e-mail address. */
	public void forgetPwd(Context context, String email, OnRequestListener listener) {
		// Only email is put here; if a session exists, AccountRequestor also adds its account and
		// st.
		new AccountRequestor(context, AccountParamsConfig.getForgetPwdUrl())
				.put("email", email)
				.request(listener);
	}

	/** Changes the session user's password (oldPwd "" when the account has none yet). */
	public void resetPwd(Context context, String oldPwd, String newPwd, OnRequestListener listener) {
		new AccountRequestor(context, AccountParamsConfig.getResetPwdUrl())
				.put("oldpwd", oldPwd)
				.put("newpwd", newPwd)
				.request(listener);
	}

	/** Binds this device's push token to the session user (or to no one without a session). */
	public void postUserToken(Context context, String token, OnRequestListener listener) {
		// Without a session AccountRequestor adds no account or st, so the token is sent on its
		// own.
		new AccountRequestor(context, AccountParamsConfig.getPostTokenUrl())
				.put("token", token)
				.request(listener);
	}

	/** Claims a score reward: 1 = shared a news item, 25 = shared the app. */
	public void reward(Context context, int type, OnRequestListener listener) {
		new AccountRequestor(context, AccountParamsConfig.getRewardUrl())
				.put("type", type)
				.request(listener);
	}

	/** Activities: one page of count after the cursor callback (null = first); reddigg = last seen. */
	public void getAccountActionData(Context context, String callback, int count, String reddigg,
			OnRequestListener listener) {
		// The requestor's parse keeps only the reply's data object, which the listener reads
		// through getResultJson after casting.
		new AccountActionRequestor(context, callback, count, reddigg).request(listener);
	}

	/** Replies to the user's comments: one page; redcomment = the newest one already read. */
	public void getMessage(Context context, String callback, String redcomment, int count,
			OnRequestListener listener) {
		// The argument order differs from getAccountActionData: here the read marker comes before
		// count.
		new MessageRequestor(context, callback, redcomment, count).request(listener);
	}

	/** Likes on the user's comments: one page; reddigg = the newest one already read. */
	public void getPraise(Context context, String callback, String reddigg, int count,
			OnRequestListener listener) {
		new PraiseRequestor(context, callback, reddigg, count).request(listener);
	}

	/** System messages: one page; time = the newest one already read. */
	public void getSystemMessage(Context context, String callback, String time, int count,
			OnRequestListener listener) {
		new SystemMsgRequestor(context, callback, time, count).request(listener);
	}

	/** Deletes the session user's system messages with these ids (comma-separated). */
	public void deleteSystemMessage(Context context, String ids, OnRequestListener listener) {
		new AccountRequestor(context, AccountParamsConfig.getSystemMsgDeleteUrl())
				.put("ids", ids)
				.request(listener);
	}

	/** The user's score records of one day (yyyyMMdd). */
	public void getSignDetail(Context context, int date, OnRequestListener listener) {
		// The day is passed as one int in yyyyMMdd form and is sent unchanged under the key date.
		new SignForDetailRequestor(context, date).request(listener);
	}

	/** Signs in for today; on success the session (sign-in days and scores) is kept. */
	public void loginToSign(Context context, String account, String st, OnRequestListener listener) {
		// account and st are put here explicitly, so AccountRequestor keeps these values instead
		// of taking the kept session's.
		new SessionRequestor(context, AccountParamsConfig.getSignInUrl())
				.put("account", account)
				.put("st", st)
				.request(listener);
	}

	/** The sign-ins of one month (yyyyMM, 0 = the current one). */
	public void sign(Context context, int month, OnRequestListener listener) {
		// The listener receives the SignRequestor; after a success, getDays, getMonth and getToday
		// hold the parsed values.
		new SignRequestor(context, month).request(listener);
	}

	/** The purse: balance and one page (1-based) of payment records. */
	public void getPersonalProperty(Context context, String callback, int pageSize, int page,
			OnRequestListener listener) {
		// pageSize and page are sent exactly as given; nothing here checks that page is at least
		// 1.
		new PersonPropertyRequestor(context, callback, pageSize, page).request(listener);
	}
}
