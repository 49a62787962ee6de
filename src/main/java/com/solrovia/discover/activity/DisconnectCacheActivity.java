/*
 * Runs an offline download as a chain of callbacks: startDownload queues the checked channels,
 * downloadTab starts each one, requestPage follows feed pages until enough article rows are
 * gathered, downloadDetail fetches their details one by one, and saveTab stores the rows whose
 * detail was saved before the next channel. Each step starts the next from its callback, so only
 * one request runs at a time and the fields from mQueue to mSavedTotal hold all progress.
 * mDestroyed halts the chain once the screen closes.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.disconnect.util.DisconnectNewsUtils;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.requestor.DiscoverRequestor;
import com.solrovia.discover.requestor.NewsDetailRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offline download: the user picks news channels; for each, the first rows of its feed (as many
 * as the download count set in DownloadNumSettingActivity) and their article details are fetched
 * one request at a time and kept through DisconnectNewsUtils. Then the offline list opens.
 */
public class DisconnectCacheActivity extends BaseActivity implements View.OnClickListener,
		SystemEventListener {

	/** The download count DownloadNumSettingActivity keeps; 30 until one is chosen. */
	private static final String DOWNLOAD_NUM_KEY = "DOWNLOAD_NUM_SELECT";
	private static final int DEFAULT_DOWNLOAD_NUM = DownloadNumSettingActivity.THIRTY_TAG;
	/** The feed's gettype for the first page and for the page at a callback. */
	private static final int FIRST_PAGE = -1;
	private static final int NEXT_PAGE = 2;

	private ListView mTabListView;
	private TextView mNumText;
	private TextView mProgressText;
	private Button mStartBtn;
	private List<DiscoverTab> mTabs = new ArrayList<DiscoverTab>();
	private int mDownloadNum;
	/**
	 * Set in onDestroy and checked first in every callback, so a request still in flight neither
	 * touches views nor starts the next one after the screen is gone.
	 */
	private boolean mDestroyed = false;

	/** The download under way: the picked channels and the one being fetched. */
	private List<DiscoverTab> mQueue;
	private int mTabIndex;
	/** The current channel's rows as sent and as beans, index for index. */
	private JSONArray mRows;
	private List<NewsPlusBean> mBeans;
	private int mDetailIndex;
	/**
	 * Rows kept across all channels of this run; zero at the end means nothing was fetched.
	 */
	private int mSavedTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disconnect_cache);
		CommonTitleUtils.setTitle(this, getString(R.string.offline_download));
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.disconnect_cache_main),
				NightModeBusiness.getNightMode() ? 2 : 1);
		mTabListView = (ListView) findViewById(R.id.disconnect_tab_list);
		mNumText = (TextView) findViewById(R.id.download_num_tv);
		mProgressText = (TextView) findViewById(R.id.download_progress_tv);
		mStartBtn = (Button) findViewById(R.id.download_start_btn);
		findViewById(R.id.download_num_rec).setOnClickListener(this);
		mStartBtn.setOnClickListener(this);

		List<String> names = new ArrayList<String>();
		// Only news channels are offered, and mTabs and names are filled together, so list
		// position i is channel i.
		for (DiscoverTab tab : DiscoverTabBusiness.querylistbycondition(this, "1", false)) {
			if (tab.type == DiscoverTab.TYPE_NEWS) {
				mTabs.add(tab);
				names.add(tabName(tab));
			}
		}
		// startDownload reads this list's checked positions by index into mTabs; when the list has
		// no choice mode they are null and nothing gets picked.
		mTabListView.setAdapter(new ArrayAdapter<String>(this, R.layout.disconnect_cache_item, names));

		mDownloadNum = PreferenceUtil.getInteger(this, DOWNLOAD_NUM_KEY, DEFAULT_DOWNLOAD_NUM);
		showDownloadNum();
		SystemEvent.addListener(SystemEventConst.DISCONNECT_NEWS_NUM_CHANGE, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		SystemEvent.removeListener(SystemEventConst.DISCONNECT_NEWS_NUM_CHANGE, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_num_rec) {
			startActivity(new Intent(this, DownloadNumSettingActivity.class));
		} else if (v.getId() == R.id.download_start_btn) {
			startDownload();
		}
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.DISCONNECT_NEWS_NUM_CHANGE && intent != null) {
			// An event without the extra keeps the current count. A change during a download takes
			// effect on its next feed page, since requestPage reads mDownloadNum each time.
			mDownloadNum = intent.getIntExtra("dowanloadNum", mDownloadNum);
			showDownloadNum();
		}
	}

	private void showDownloadNum() {
		mNumText.setText(getString(R.string.setting_download_num, mDownloadNum));
	}

	/** The name a channel is shown and kept under: the city channel ("native") by its alias. */
	private static String tabName(DiscoverTab tab) {
		// Example: a "native" channel with an alias is shown and saved under the alias; with an
		// empty alias it stays "native".
		return "native".equals(tab.name) && !TextUtils.isEmpty(tab.alias) ? tab.alias : tab.name;
	}

	private void startDownload() {
		mQueue = new ArrayList<DiscoverTab>();
		SparseBooleanArray checked = mTabListView.getCheckedItemPositions();
		for (int i = 0; i < mTabs.size(); i++) {
			if (checked != null && checked.get(i)) {
				mQueue.add(mTabs.get(i));
			}
		}
		// With nothing checked the button stays enabled and no request is sent.
		if (mQueue.isEmpty()) {
			ToastUtil.showToast(this, R.string.offline_select_channel);
			return;
		}
		// Disabled until finishDownload so a second run cannot start while the chain goes on; the
		// counters restart at zero for each run.
		mStartBtn.setEnabled(false);
		mTabIndex = 0;
		mSavedTotal = 0;
		downloadTab();
	}

	private void downloadTab() {
		if (mTabIndex >= mQueue.size()) {
			finishDownload();
			return;
		}
		// Fresh containers per channel keep mRows and mBeans aligned from index 0.
		mRows = new JSONArray();
		mBeans = new ArrayList<NewsPlusBean>();
		mProgressText.setText(getString(R.string.offline_downloading_tab, tabName(mQueue.get(mTabIndex))));
		// A null callback with FIRST_PAGE asks for the feed's first page.
		requestPage(null, FIRST_PAGE);
	}

	/** One feed page; keeps its rows that open an article, then the next page until the count is reached. */
	private void requestPage(String callback, int getType) {
		DiscoverTab tab = mQueue.get(mTabIndex);
		// A logged-out user is sent as "no_account".
		String account = "no_account";
		if (SessionManage.isLogined() && SessionManage.getSessionUserInfo() != null) {
			account = SessionManage.getSessionUserInfo().account;
		}
		DiscoverBusiness.getDiscoverData(this, tab.url, tab.placeid, callback, getType, account,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String msg) {
						if (mDestroyed) {
							return;
						}
						JSONObject data = ((DiscoverRequestor) requestor).getMyResultJson().optJSONObject("data");
						JSONArray list = data == null ? null : data.optJSONArray("list");
						// The loop stops at the count, so a page may be read only in part.
						// Example: count 30, 24 rows kept from earlier pages and a page of 20:
						// reading stops once 6 more qualifying rows are added.
						for (int i = 0; list != null && i < list.length() && mBeans.size() < mDownloadNum; i++) {
							JSONObject row = list.optJSONObject(i);
							NewsPlusBean bean = new NewsPlusBean();
							try {
								bean.initDataFromJson(row);
							} catch (Exception e) {
								// A row that fails to parse is skipped and not counted.
								continue;
							}
							// Kept only when the detail type is the custom view, the row is not a
							// topic card and it has a detail URL; only these rows are fetched as
							// articles below.
							if (bean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW
									&& bean.type != NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC
									&& !StringUtil.isNullOrEmpty(bean.detailurl)) {
								mRows.put(row);
								mBeans.add(bean);
							}
						}
						String next = data == null ? "" : data.optString("callback");
						// Another page is asked for only while under the count, the page held rows
						// and the server gave a callback; otherwise the details of what was
						// gathered are fetched.
						if (mBeans.size() < mDownloadNum && list != null && list.length() > 0
								&& !StringUtil.isNullOrEmpty(next)) {
							requestPage(next, NEXT_PAGE);
						} else {
							mDetailIndex = 0;
							downloadDetail();
						}
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
						if (mDestroyed) {
							return;
						}
						// A failed page does not stop the channel: rows gathered so far still get
						// their details, and a failed first page leaves none, so saveTab keeps
						// nothing.
						mDetailIndex = 0;
						downloadDetail();
					}
				});
	}

	private void downloadDetail() {
		if (mDetailIndex >= mBeans.size()) {
			saveTab();
			return;
		}
		final NewsPlusBean bean = mBeans.get(mDetailIndex);
		// The position shown is 1-based: mDetailIndex 2 of 12 beans shows 3 of 12.
		mProgressText.setText(getString(R.string.offline_downloading_detail, tabName(mQueue.get(mTabIndex)),
				mDetailIndex + 1, mBeans.size()));
		new NewsDetailRequestor(this, bean, SystemVal.cuid).request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				if (mDestroyed) {
					return;
				}
				try {
					JSONObject reply = ((NewsDetailRequestor) requestor).getMyResultJson();
					// A reply without "data" is logged and skipped, and saveTab keeps only rows
					// whose detail DisconnectNewsUtils reports as stored.
					DisconnectNewsUtils.saveNewsDetail(String.valueOf(bean.id), reply.getJSONObject("data"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDetailIndex++;
				downloadDetail();
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
				if (mDestroyed) {
					return;
				}
				// A failed detail moves on like a success, so one bad article does not halt the
				// chain.
				mDetailIndex++;
				downloadDetail();
			}
		});
	}

	/** Keeps the channel's rows whose article was saved (none kept: the channel's old copy stays). */
	private void saveTab() {
		DiscoverTab tab = mQueue.get(mTabIndex);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < mBeans.size(); i++) {
			if (DisconnectNewsUtils.isContainDisconnectNewsDetail(String.valueOf(mBeans.get(i).id))) {
				// mRows and mBeans share indexes, so position i gives the sent row of bean i.
				kept.put(mRows.opt(i));
			}
		}
		if (kept.length() > 0) {
			// A failing save is logged and not added to mSavedTotal, and the chain still moves to
			// the next channel.
			try {
				DisconnectNewsUtils.saveTabNews(tabName(tab), tab.placeid, kept);
				mSavedTotal += kept.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mTabIndex++;
		downloadTab();
	}

	/** Opens the offline list (or goes back to it when it is open), or says nothing could be fetched. */
	private void finishDownload() {
		mStartBtn.setEnabled(true);
		// Zero rows saved across all channels counts as failure; the screen stays open so the user
		// can try again.
		if (mSavedTotal == 0) {
			mProgressText.setText(R.string.offline_download_failed);
			ToastUtil.showToast(this, R.string.offline_download_failed);
			return;
		}
		mProgressText.setText(getString(R.string.offline_download_done, mSavedTotal));
		ToastUtil.showToast(this, getString(R.string.offline_download_done, mSavedTotal));
		// A non-null activity here means the offline list is already open, so no second copy is
		// started.
		if (DisconnectNewsUtils.getActivity() == null) {
			startActivity(new Intent(this, ReadDisconnectNewsActivity.class));
		}
		finish();
	}
}
