/*
 * Tests the password-change screen against the test backend, with a fresh account per test. The
 * first test reaches the screen from the user info screen opened by the header image and changes
 * the password. It proves the change by logging in through AccountBusiness with the old and the
 * new password. The second opens the screen directly with the extras account and haspwd=1 and
 * checks each local rule by its toast. It then sends a wrong old password, which must leave the
 * screen open and the old password valid.
 */
package com.solrovia.account.login;

import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static com.solrovia.account.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solrovia.account.MeTab;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswardActivityTest {

	/**
	 * The account created in setUp, read by login() and by the screen assertions.
	 */
	private String account;

	@Before
	public void setUp() {
		Backend.start();
		// A fresh account, so the changed password breaks no other test's login.
		account = TestUsers.create("reset");
		MeTab.login(account, TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void userInfoOpensThePasswordChangeThatTakesEffect() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.header_img).performClick();
		UserInforActivity info = MeTab.follow(main, UserInforActivity.class);
		// The nick TestUsers gives every account, "用户" followed by the account.
		assertEquals("用户" + account, text(info, R.id.user_nick));
		assertEquals(account, text(info, R.id.user_account));
		assertEquals(info.getString(R.string.user_reset_pwd), text(info, R.id.user_pwd_label));

		info.findViewById(R.id.user_pwd_layout).performClick();
		ResetPasswardActivity reset = MeTab.follow(info, ResetPasswardActivity.class);
		assertEquals(account, text(reset, R.id.current_account));
		// The old-password row is visible here, and the test fills it before saving.
		assertEquals(View.VISIBLE, reset.findViewById(R.id.old_passward_layout).getVisibility());
		type(reset, R.id.old_passward, TestUsers.PASSWORD);
		type(reset, R.id.first_passward, "new_pw7");
		type(reset, R.id.second_passward, "new_pw7");
		reset.findViewById(R.id.register).performClick();
		// The screen finishes only after the server accepts the change, so the test polls for it.
		idleUntil(reset::isFinishing);

		// After the change the old password must be refused and the new one accepted.
		assertFalse(login(TestUsers.PASSWORD));
		assertTrue(login("new_pw7"));
	}

	@Test
	public void newPasswordRulesAndAWrongOldPasswordKeepTheScreen() {
		Intent intent = new Intent(CommonLib.mCtx, ResetPasswardActivity.class)
				.putExtra("account", account).putExtra("haspwd", 1);
		ResetPasswardActivity reset = MeTab.show(ResetPasswardActivity.class, intent).get();
		// Each line trips one check. Empty old password first, then "abcde" (5 chars) for the
		// minimum and "abcdefghijklm" (13 chars) for the maximum. Then "abcdef" against "abcdeg"
		// for the mismatch, and the hyphen in "abc-def" for the format rule.
		assertEquals(reset.getString(R.string.reset_hint_old_pwd), save(reset, "", "abcdef", "abcdef"));
		assertEquals(reset.getString(R.string.pwd_min_lengh), save(reset, "wrong_1", "abcde", "abcde"));
		assertEquals(reset.getString(R.string.pwd_max_lengh), save(reset, "wrong_1", "abcdefghijklm", "abcdefghijklm"));
		assertEquals(reset.getString(R.string.pwd_no_match), save(reset, "wrong_1", "abcdef", "abcdeg"));
		assertEquals(reset.getString(R.string.pwd_no_format), save(reset, "wrong_1", "abc-def", "abc-def"));

		// All local checks pass here, so a request goes out and the server's refusal is waited for
		// by its toast.
		save(reset, "wrong_1", "abcdef", "abcdef");
		idleUntil(() -> "原密码错误".equals(toast()));
		assertFalse(reset.isFinishing());
		// forget_ps stays clickable after the refusal.
		assertTrue(reset.findViewById(R.id.forget_ps).isClickable());
		// The refused change left the original password in force.
		assertTrue(login(TestUsers.PASSWORD));
	}

	/** Fills the three fields and taps save; the toast right after (a check's, before any request). */
	private static String save(ResetPasswardActivity reset, String old, String first, String second) {
		type(reset, R.id.old_passward, old);
		type(reset, R.id.first_passward, first);
		type(reset, R.id.second_passward, second);
		reset.findViewById(R.id.register).performClick();
		// Idles the main looper so the toast posted by a check is shown before toast() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return toast();
	}

	private boolean login(String password) {
		// Logs in through AccountBusiness and reports whether the callback's outcome was ok.
		return await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, account, password, l)).ok;
	}
}
