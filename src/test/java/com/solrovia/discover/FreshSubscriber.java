/*
 * JUnit rule run around each subscription test: before starts the backend, sets day mode, drops
 * the listeners of the subscription events and swaps the global device id for a fresh one, and
 * after puts the saved id back. The swap and the restore must pair, since SystemVal.cuid is global
 * and every later test reads it.
 */
package com.solrovia.discover;

import com.solrovia.TestUtil;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.SystemVal;

import org.junit.rules.ExternalResource;

import java.util.UUID;

/**
 * Setup of the subscription tests: the backend, day mode, only this test's Subscribe page hearing the
 * subscription events (pages of earlier tests stay registered), and a device of its own that follows
 * nothing yet and whose follows and push switches no other test sees.
 */
public class FreshSubscriber extends ExternalResource {

	/**
	 * Prefix of the fresh device id, which keeps the ids of different test classes apart.
	 */
	private final String mTag;
	/**
	 * The device id from before the swap, put back by after.
	 */
	private String mDevice;

	public FreshSubscriber(String tag) {
		mTag = tag;
	}

	@Override
	protected void before() {
		Backend.start();
		NightModeBusiness.setNightMode(false);
		TestUtil.dropListeners(SystemEventConst.SELECT_SUBSCRIPTION_FRAGMENT,
				SystemEventConst.FINISH_SELECT_SUBSCRIPTION, SystemEventConst.EXIT_ADD_SUBSCRIPTION,
				SystemEventConst.EXIT_HOMEPAGE_BY_CHANGE);
		mDevice = SystemVal.cuid;
		// The tag, a dash and a random UUID: a device the backend has not seen, so it follows
		// nothing.
		SystemVal.cuid = mTag + "-" + UUID.randomUUID();
	}

	@Override
	protected void after() {
		SystemVal.cuid = mDevice;
	}
}
