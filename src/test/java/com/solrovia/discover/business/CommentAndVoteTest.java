package com.solrovia.discover.business;

import static com.solrovia.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrovia.TestUtil;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.discover.requestor.CommentRequestor;
import com.solrovia.discover.requestor.NewsUpOrDownRequestor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentAndVoteTest {

	private Context ctx;

	@Before
	public void setUp() {
		Backend.start();
		ctx = CommonLib.mCtx;
	}

	@Test
	public void aSentReplyIsListedFirst() throws Exception {
		assertFalse(await(l -> com.solrovia.account.business.CommentBusiness.getReplyData(ctx, "2", 0, 0, null,
				"未登录的评论", 0, l)).ok);
		assertTrue(await(l -> AccountBusiness.getInstance().login(ctx, "demo", "123456", l)).ok);
		assertTrue(await(l -> com.solrovia.account.business.CommentBusiness.getReplyData(ctx, "2", 0, 0, null,
				"周末去看看", 0, l)).ok);

		TestUtil.Outcome list = await(l -> CommentBusiness.getDiscoverData(ctx, "2", 0, 0, null, l));
		JSONObject first = ((CommentRequestor) list.requestor).getMyResultJson().getJSONArray("comments")
				.getJSONObject(0);
		assertEquals("周末去看看", first.getString("comment"));
	}

	@Test
	public void aVoteCountsOnce() {
		assertTrue(await(new NewsUpOrDownRequestor(ctx, null, "3", 1, 1100, 0, "device-a")::request).ok);
		TestUtil.Outcome again = await(new NewsUpOrDownRequestor(ctx, null, "3", 2, 1100, 0, "device-a")::request);
		assertEquals("2 您已经表过态了", again.toString());
		assertTrue(await(new NewsUpOrDownRequestor(ctx, null, "3", 2, 1100, 0, "device-b")::request).ok);
	}
}
