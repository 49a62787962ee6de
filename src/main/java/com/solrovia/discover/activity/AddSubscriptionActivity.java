/*
 * On create it loads the recommended accounts into a list, with a tip view showing the loading,
 * empty or failed state. A search, from the button or the keyboard's search action, hides the
 * keyboard, asks the server, and hands the results and the typed word to
 * SearchForSubscriptionActivity. A tap on the tip retries the load until a list has been built.
 * The screen's exit event is fired from onDestroy.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SearchForSubcriptionAdapter;
import com.solrovia.discover.bean.SearchPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.bean.SubscriptionInfo;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.requestor.RecommendSubscriptionRequestor;
import com.solrovia.discover.requestor.SearchResultRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * Adds subscriptions: the recommended accounts, each with its follow button, and a search box
 * whose results open SearchForSubscriptionActivity. Leaving fires EXIT_ADD_SUBSCRIPTION so the
 * Subscribe tab reloads its feed.
 */
public class AddSubscriptionActivity extends BaseActivity implements View.OnClickListener {

	/** Search type of subscription accounts (SearchResultRequestor). */
	private static final int TYPE_SUBSCRIPTION = 2;

	/**
	 * The activity itself, kept for the request callbacks and the adapter.
	 */
	private Context mContext;
	private EditText mSearchInput;
	private ListView mListView;
	private TextView mTip;
	private SearchForSubcriptionAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.add_subscription_layout);
		TiniManagerUtils.myStatusBar(this, true);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		mSearchInput = (EditText) findViewById(R.id.search_input);
		mListView = (ListView) findViewById(R.id.add_subscription_listview);
		mTip = (TextView) findViewById(R.id.add_subscription_tip);
		mTip.setOnClickListener(this);
		// The keyboard's search action runs the same search as the button; other actions return
		// false so default handling goes on.
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		requestRecommend();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.search_button) {
			search();
		} else if (id == R.id.add_subscription_tip && mAdapter == null) {
			requestRecommend();
		}
	}

	/** The accounts this device does not follow yet; the list is built once, on the first success. */
	private void requestRecommend() {
		mTip.setVisibility(View.VISIBLE);
		mTip.setText(R.string.subscription_loading);
		// A logged-out user sends a null account.
		String account = SessionManage.getSessionUserInfo() != null ? SessionManage.getSessionUserInfo().account : null;
		SubscriptionBusiness.getRecommendSubscription(mContext, account, new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String message) {
				SubscriptionInfo info = new SubscriptionInfo();
				try {
					// A missing key or a requestor of another type throws here and shows the
					// failed tip, leaving mAdapter null so a tap on the tip can retry.
					info.initDataFromJson(((RecommendSubscriptionRequestor) requestor).getResultJson().getJSONObject("data"));
				} catch (Exception e) {
					e.printStackTrace();
					mTip.setText(R.string.subscription_load_failed);
					return;
				}
				if (info.mySubscriptionList.isEmpty()) {
					mTip.setText(R.string.subscription_recommend_empty);
				} else {
					mTip.setVisibility(View.GONE);
					// Built with no keyword (null) and the subscription type; once mAdapter is
					// set, the tip no longer retries.
					mAdapter = new SearchForSubcriptionAdapter(mContext, mListView, null, info.mySubscriptionList,
							TYPE_SUBSCRIPTION);
				}
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String message) {
				mTip.setText(R.string.subscription_load_failed);
			}
		});
	}

	/** Searches the accounts for the typed word and shows the results on the search screen. */
	private void search() {
		// Surrounding spaces are dropped; a blank word sends nothing and leaves the keyboard open.
		final String word = mSearchInput.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(word)) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
		DiscoverBusiness.getSearchResultRequestor(mContext, word, null, TYPE_SUBSCRIPTION,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						SearchPlusBean result = new SearchPlusBean();
						try {
							// A parse failure is only logged, and the code goes on with whatever
							// the bean holds.
							result.initDataFromJson(((SearchResultRequestor) requestor).getJSONObject(), TYPE_SUBSCRIPTION);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result.subscriptionBeanList.isEmpty()) {
							ToastUtil.showToast(mContext, R.string.subscription_search_empty);
							return;
						}
						// Each result carries the search flag and the word along to the next
						// screen.
						for (SubscriptionBean bean : result.subscriptionBeanList) {
							bean.isFromSearch = true;
							bean.keyword = word;
						}
						Intent intent = new Intent(mContext, SearchForSubscriptionActivity.class);
						intent.putExtra(SearchForSubscriptionActivity.WORD, word);
						// Copied into an ArrayList, a concrete Serializable list type that
						// putExtra accepts.
						intent.putExtra(SearchForSubscriptionActivity.SUBSCRIPTIONlIST,
								new ArrayList<SubscriptionBean>(result.subscriptionBeanList));
						// The type goes under the plain key "type", not a constant of the search
						// screen.
						intent.putExtra("type", TYPE_SUBSCRIPTION);
						startActivity(intent);
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String message) {
						// A failure without a message stays silent.
						if (!StringUtil.isNullOrEmpty(message)) {
							ToastUtil.showToast(mContext, message);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fired on every exit, by the back arrow, the back key or the system.
		SystemEvent.fireEvent(SystemEventConst.EXIT_ADD_SUBSCRIPTION);
	}
}
