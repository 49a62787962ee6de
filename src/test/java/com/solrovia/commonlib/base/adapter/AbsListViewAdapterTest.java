package com.solrovia.commonlib.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsListViewAdapterTest {

	/** Pages of three rows from an in-memory list, by cursor, as the app's adapters page from the server. */
	static class Rows extends AbsListViewAdapter<String, TextView> {
		List<String> server = new ArrayList<String>();
		boolean fail;
		int cursor;
		int requests;

		Rows(Context context, ListView listView) {
			super(context, listView, "rows");
		}

		@Override
		protected void doRequest(String url) {
			super.doRequest(url);
			requests++;
			if (fail) {
				notifyRequestError();
				return;
			}
			int end = Math.min(cursor + 3, server.size());
			List<String> page = new ArrayList<String>(server.subList(cursor, end));
			cursor = end;
			appendData(page, end == server.size(), 0, true);
		}

		@Override
		protected void doRefreshRequest() {
			cursor = 0;
			super.doRefreshRequest();
		}

		@Override
		protected View createItem(int position) {
			return new TextView(mContext);
		}

		@Override
		protected View createItem(Object item) {
			return null;
		}

		@Override
		protected TextView initHolder(View view) {
			return (TextView) view;
		}

		@Override
		protected void setViewContent(TextView holder, String content, int position) {
			holder.setText(content);
		}

		String rows() {
			return mBeanList.toString();
		}
	}

	private static Rows rows() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		activity.setContentView(list);
		return new Rows(activity, list);
	}

	private static void scrollToEnd(Rows adapter) {
		shadowOf(Looper.getMainLooper()).idle();
		adapter.mListView.layout(0, 0, 480, 4000);
		adapter.onScrollStateChanged(adapter.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void pagesByCursorAndRefreshReplaces() {
		Rows adapter = rows();
		adapter.server.addAll(Arrays.asList("r1", "r2", "r3", "r4", "r5", "r6", "r7"));

		adapter.request();
		assertEquals("[r1, r2, r3]", adapter.rows());
		assertEquals(3, adapter.mListView.getAdapter().getCount());
		scrollToEnd(adapter);
		assertEquals("[r1, r2, r3, r4, r5, r6]", adapter.rows());
		scrollToEnd(adapter);
		assertEquals(AbsListViewAdapter.STATUS_FINISH, adapter.mCurrentStatus);
		scrollToEnd(adapter);
		assertEquals(3, adapter.requests);

		adapter.server.add(0, "n1");
		adapter.request();
		assertEquals("[n1, r1, r2]", adapter.rows());
	}

	@Test
	public void errorThenRetryAndEmpty() {
		Rows adapter = rows();
		adapter.fail = true;
		adapter.request();
		assertEquals(AbsListViewAdapter.STATUS_ERROR, adapter.mCurrentStatus);
		assertNotNull(adapter.mLoadView);

		adapter.fail = false;
		adapter.server.add("r1");
		adapter.request();
		assertEquals("[r1]", adapter.rows());
		assertNull(adapter.mLoadView);

		adapter.server.clear();
		adapter.request();
		assertEquals(AbsListViewAdapter.STATUS_EMPTY, adapter.mCurrentStatus);
		assertNotNull(adapter.mLoadView);
	}
}
