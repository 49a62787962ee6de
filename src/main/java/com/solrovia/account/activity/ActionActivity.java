/*
 * Shows a list with pull-to-refresh turned off, whose loading is handled by an ActionAdapter
 * created with the account action URL. Creating the screen starts the adapter's request and fires
 * IS_HAVE_NEW_ACTION on the event bus. Night-mode events restyle the layout, and onDestroy
 * unregisters the listener and calls the adapter's cancelTimeCounts.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrovia.account.R;
import com.solrovia.account.adapter.ActionAdapter;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;

public class ActionActivity extends BaseActivity implements View.OnClickListener,
		SystemEventListener {
	private PullToRefreshListView mListView;
	private ActionAdapter mAdapter;
	private Context mContext;
	private RelativeLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_action);
		initView();
	}

	public void initView() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mContext = this;
		CommonTitleUtils.setTitle(this, getString(R.string.account_action));
		TiniManagerUtils.myStatusBar(this, true);
		mListView = (PullToRefreshListView) findViewById(R.id.actionList);
		mListView.setDivider(null);
		mListView.setPullEnable(false);
		// The null check keeps an existing adapter if initView runs again on the same instance.
		if (mAdapter == null) {
			mAdapter = new ActionAdapter(mContext, mListView,
					AccountParamsConfig.getAccountAction());
		}
		mAdapter.request();
		addEvent();
		// Fired once each time the screen is created, after the night-mode listener is registered.
		SystemEvent.fireEvent(SystemEventConst.IS_HAVE_NEW_ACTION);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEvent();
		// mAdapter is set by initView during onCreate, so it is non-null here.
		mAdapter.cancelTimeCounts();
	}

	private void addEvent() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	private void removeEvent() {
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.NIGHT_MODE) {
			if (intent != null) {
				// A missing currentMode extra defaults to 1; events with no intent change nothing.
				int mode = intent.getIntExtra("currentMode", 1);
				TiniManagerUtils.myStatusBar(this, true);
				CommonTitleUtils.setNightMode(this, mainLayout, mode);
			}

		}
	}
}
