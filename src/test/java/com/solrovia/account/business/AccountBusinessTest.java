package com.solrovia.account.business;

import static com.solrovia.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrovia.TestUtil;
import com.solrovia.account.provider.UserSessionInfoDao;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBusinessTest {

	private final AccountBusiness business = AccountBusiness.getInstance();
	private Context ctx;

	@Before
	public void setUp() {
		Backend.start();
		ctx = CommonLib.mCtx;
	}

	@Test
	public void loginChecksThePasswordAndKeepsTheSession() {
		TestUtil.Outcome wrong = await(l -> business.login(ctx, "demo", "nope", l));
		assertFalse(wrong.ok);
		assertTrue(wrong.errorType > 0);
		assertFalse(SessionManage.isLogined());

		assertTrue(await(l -> business.login(ctx, "demo", "123456", l)).ok);
		assertTrue(SessionManage.isLogined());
		assertEquals("小明", SessionManage.getSessionUserInfo().nick);
		assertEquals(SessionManage.getSessionUserInfo().st, UserSessionInfoDao.getUserSessionInfo().st);
	}

	@Test
	public void theResetPasswordIsTheOneThatLogsIn() {
		assertTrue(await(l -> business.login(ctx, "demo", "123456", l)).ok);
		assertTrue(await(l -> business.resetPwd(ctx, "123456", "abc_789", l)).ok);
		try {
			assertFalse(await(l -> business.login(ctx, "demo", "123456", l)).ok);
			assertTrue(await(l -> business.login(ctx, "demo", "abc_789", l)).ok);
		} finally {
			assertTrue(await(l -> business.resetPwd(ctx, "abc_789", "123456", l)).ok);
		}
	}

	@Test
	public void signInMarksTodayOnce() {
		assertFalse(await(l -> business.loginToSign(ctx, "demo", "no-session", l)).ok);
		assertTrue(await(l -> business.login(ctx, "demo", "123456", l)).ok);
		String st = SessionManage.getSessionUserInfo().st;
		assertEquals(0, SessionManage.getSessionUserInfo().signinDaysScore);
		assertTrue(await(l -> business.loginToSign(ctx, "demo", st, l)).ok);
		assertTrue(SessionManage.getSessionUserInfo().signinDaysScore > 0);
		assertFalse(await(l -> business.loginToSign(ctx, "demo", st, l)).ok);
	}
}
