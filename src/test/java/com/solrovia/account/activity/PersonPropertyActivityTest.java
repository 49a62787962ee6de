/*
 * Checks the purse screen and payment. With PayTask set to answer unpaid, a recharge shows the
 * unpaid toast and leaves the pay screen open with its button enabled. The balance reads the same
 * after the purse is paused and resumed. Paying while logged out asks for a login. A paid status
 * closes the pay screen with a success toast. setUp sets the unpaid status for every test, and the
 * second test restores it in finally, so a changed status never carries into the next test.
 */
package com.solrovia.account.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.rows;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonPropertyActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		PayTask.setResultStatus(PayTask.UNPAID);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void anUnpaidRechargeLeavesTheBalance() {
		MeTab.login("demo", "123456");
		MainActivity main = MeTab.open();
		main.findViewById(R.id.mymoney_layout).performClick();
		// start keeps the controller so the test can pause and resume the purse later.
		ActivityController<PersonPropertyActivity> purse = MeTab.start(main, PersonPropertyActivity.class);
		ListView records = (ListView) purse.get().findViewById(R.id.read_listView);
		// Waits for the records to load before the balance is read.
		idleUntil(() -> rows(records) > 0);
		assertEquals("12.50", text(purse.get(), R.id.balance_txt));
		// The demo account is expected to show exactly ten records.
		assertEquals(10, rows(records));

		purse.get().findViewById(R.id.person_recharge).performClick();
		PayActivity pay = MeTab.follow(purse.get(), PayActivity.class);
		pay.findViewById(R.id.pay_submit).performClick();
		idleUntil(() -> pay.getString(R.string.purse_pay_unpaid).equals(toast()));
		assertFalse(pay.isFinishing());
		// The submit button is enabled again so the user can retry.
		assertTrue(pay.findViewById(R.id.pay_submit).isEnabled());

		pay.finish();
		// Pausing and resuming the purse, as when the pay screen closes over it, checks the
		// balance still reads the same afterwards.
		purse.pause().resume();
		idleUntil(() -> rows(records) > 0);
		assertEquals("12.50", text(purse.get(), R.id.balance_txt));
	}

	@Test
	public void payingNeedsALoginAndAPaidAnswerCloses() {
		// Built directly with no login, so the submit must ask for one.
		PayActivity pay = MeTab.show(PayActivity.class, new Intent(CommonLib.mCtx, PayActivity.class)).get();
		pay.findViewById(R.id.pay_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pay.getString(R.string.purse_pay_need_login), toast());

		MeTab.login("demo", "123456");
		// With this status set, the submit below must finish the screen and show the success
		// toast.
		PayTask.setResultStatus("9000");
		try {
			pay.findViewById(R.id.pay_submit).performClick();
			idleUntil(pay::isFinishing);
			assertEquals(pay.getString(R.string.purse_pay_success), toast());
		} finally {
			// finally restores the unpaid status even when an assertion above fails.
			PayTask.setResultStatus(PayTask.UNPAID);
		}
	}
}
