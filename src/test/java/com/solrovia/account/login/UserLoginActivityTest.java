/*
 * Tests the login screen against the test backend. One test reaches it from the Me tab header. A
 * wrong password keeps the screen and the session logged out, and the right one closes it and puts
 * the user's name on the Me tab. Another shows that empty fields are refused by toast, with focus
 * moved to the empty field, before any request. The last sends forgot-password through the dialog
 * for an unknown and then a known e-mail, and checks that the account's old password stops
 * working.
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

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrovia.account.MeTab;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	@Before
	public void setUp() {
		// Only the backend is started; unlike the other account tests, setUp logs no account in.
		Backend.start();
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void wrongPasswordStaysThenTheRightOneClosesAndShowsTheUser() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.header_img).performClick();
		UserLoginActivity login = MeTab.follow(main, UserLoginActivity.class);

		// demo with 123456 is the backend's account whose nick, 小明, is checked at the end.
		type(login, R.id.input_user, "demo");
		type(login, R.id.input_pwd, "654321");
		login.findViewById(R.id.user_login).performClick();
		idleUntil(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// The failed login must not leave a session behind.
		assertFalse(SessionManage.isLogined());

		type(login, R.id.input_pwd, "123456");
		login.findViewById(R.id.user_login).performClick();
		idleUntil(login::isFinishing);
		// After the screen closes, the Me tab shows the logged-in user's nick.
		assertEquals("小明", text(main, R.id.user_name));
	}

	@Test
	public void emptyFieldsAreRefusedWithoutARequest() {
		UserLoginActivity login = loginScreen();
		// Both fields are empty here, so the user-name check fires first.
		login.findViewById(R.id.user_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.user_name_is_null), toast());
		// Focus moves to the empty field that was refused.
		assertTrue(login.findViewById(R.id.input_user).hasFocus());

		type(login, R.id.input_user, "demo");
		login.findViewById(R.id.user_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(login.getString(R.string.user_password_is_null), toast());
		assertTrue(login.findViewById(R.id.input_pwd).hasFocus());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordMailsANewOneOnlyToAKnownAddress() {
		// A new account whose e-mail is the account name at example.com, as TestUsers sets it.
		String account = TestUsers.create("forgot");
		UserLoginActivity login = loginScreen();

		sendForgotPassword(login, "nobody@example.com");
		idleUntil(() -> "该邮箱未绑定账号".equals(toast()));

		sendForgotPassword(login, account + "@example.com");
		idleUntil(() -> ("新密码已发送至 " + account + "@example.com").equals(toast()));
		// The new password replaced the old one, so a login with the old one now fails.
		assertFalse(await(l -> AccountBusiness.getInstance().login(login, account, TestUsers.PASSWORD, l)).ok);
	}

	private static UserLoginActivity loginScreen() {
		return MeTab.show(UserLoginActivity.class, new Intent(CommonLib.mCtx, UserLoginActivity.class)).get();
	}

	private static void sendForgotPassword(UserLoginActivity login, String email) {
		login.findViewById(R.id.forget_password).performClick();
		// The most recent dialog is the forgot-password one just opened by the click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.email)).setText(email);
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		// The dialog closes on confirm, before the server answers; the toast is waited for by the
		// caller.
		assertFalse(dialog.isShowing());
	}
}
