/*
 * Shows a paged list of payment records together with an account balance. doRequest fetches page
 * number page with PAGE_SIZE records, fills PersonPropertyInfo from the response's data object,
 * updates the balance view, and appends the records to the base adapter's list. The page number
 * advances only while more records remain. A separate loading layout switches between a spinner,
 * an error view with retry and settings buttons, and a hidden state; it must be set through
 * setLoadingRecView before any response arrives, because setLoadingView uses it directly. getView
 * builds every row itself, so the base class hooks are left empty.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.account.bean.PayRecordsBean;
import com.solrovia.account.bean.PersonPropertyInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.PersonPropertyRequestor;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人财产中充值记录页面adapter
 */
public class PersonPropertyAdapter extends
		AbsListViewAdapter<PayRecordsBean, Object> {

	public static final int VIEW_LOADING = 0;
	public static final int VIEW_NET_ERROR = 1;
	public static final int VIEW_DATA_NULL = 2;
	public static final int VIEW_FINISH = 3;
	public ListView mListView;
	public static final int PAGE_SIZE = 10;
	/**
	 * This is the 1-based number of the next page to request; it rises after each page that leaves
	 * records still to load, and clearAdapter sets it back to 1.
	 */
	public int page = 1;
	public RelativeLayout noPayRec;
	public TextView mBalance;
	/**
	 * One instance is reused for every response; each success re-reads money, the record list,
	 * totalCount and pageCount into it.
	 */
	private PersonPropertyInfo mPropertyInfo = new PersonPropertyInfo();
	private LoadingView loadingView;
	private RelativeLayout mLoadingLayout;
	private LinearLayout mContainerLayout;

	public PersonPropertyAdapter(Context context, ListView listView, RelativeLayout noPayRecView,TextView balanceView) {
		super(context, listView, AccountParamsConfig.getPersonProperty());
		mBalance = balanceView;
		mListView = listView;
		noPayRec = noPayRecView;
	}

	public void setLoadingRecView(RelativeLayout loadingRecView){
		mLoadingLayout = loadingRecView;
	}

	/**
	 * These hooks do nothing and return null because getView below inflates and binds each row
	 * itself.
	 */
	@Override
	protected void setViewContent(Object holder, PayRecordsBean bean, int position) {

	}

	@Override
	protected View createItem(Object param) {
		return null;
	}

	@Override
	protected View createItem(int position) {
		return null;
	}

	@Override
	protected Object initHolder(View view) {

		return null;
	}

	@Override
	public View getView(int position, View v, ViewGroup container) {
		ViewHolder holder = null;
		// The bean is read before the view is checked, so position must be a valid index into
		// mBeanList.
		PayRecordsBean bean = mBeanList.get(position);
		if (v == null) {
			v = View.inflate(mContext, R.layout.pay_records_item, null);

			holder = new ViewHolder();
			holder.recordTitle = (TextView) v.findViewById(R.id.record_title);
			holder.recordTime = (TextView) v.findViewById(R.id.record_time);
			holder.recordContent = (TextView) v
					.findViewById(R.id.record_content);
			holder.recordPayNum = (TextView) v.findViewById(R.id.pay_money_num);
			holder.recordRec = (RelativeLayout) v.findViewById(R.id.rec_records);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}

		holder.recordTitle.setText(bean.payTitle);
		holder.recordTime.setText(bean.createTime);
		holder.recordContent.setText(bean.payDescription);
		// Concatenating with an empty string passes text to setText instead of any numeric
		// overload.
		holder.recordPayNum.setText(""+ bean.payMoney);
		// A row with neither a title nor a description collapses to GONE instead of showing blank
		// fields.
		if(StringUtil.isNullOrEmpty(bean.payTitle)&& StringUtil.isNullOrEmpty(bean.payDescription)){
			holder.recordRec.setVisibility(View.GONE);
		}else {
			holder.recordRec.setVisibility(View.VISIBLE);
		}

		return v;
	}

	public void setContainerView(LinearLayout linearLayout){
		mContainerLayout = linearLayout;
	}

	class ViewHolder {

		TextView recordTitle;
		TextView recordTime;
		TextView recordContent;
		TextView recordPayNum;
		RelativeLayout recordRec;
	}

	@Override
	protected void doRequest(String requestUrl) {
		super.doRequest(requestUrl);
		// This asks for page number page with PAGE_SIZE records; one of the two callbacks below
		// handles the response.
		AccountBusiness.getInstance().getPersonalProperty(mContext,null,PAGE_SIZE,page,new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String message) {
				// The loading layout is hidden before the JSON is checked, so a null result leaves
				// the list unchanged with the loading layout gone.
				setLoadingView(mLoadingLayout,VIEW_FINISH);
				JSONObject json = ((PersonPropertyRequestor)requestor).getResultJson();
				if(json != null){
					try {
						noPayRec.setVisibility(View.GONE);
						mPropertyInfo.initDataFromJson(json.getJSONObject("data"));
						mBalance.setText(""+mPropertyInfo.money);
						// When the first load returns nothing, a single placeholder bean is
						// released through the disconnect path so the list has one item, and
						// noPayRec is then shown over it.
						if(mPropertyInfo.mRecordsList.size()==0 &&mBeanList.size()==0){
							setIsFromDisconnect(true);
							PayRecordsBean bean = new PayRecordsBean();
							List<PayRecordsBean> recordList = new ArrayList<PayRecordsBean>();
							recordList.add(bean);
							releaseDisconnect(recordList);
							noPayRec.setVisibility(View.VISIBLE);
						} else if (mBeanList.size() + mPropertyInfo.mRecordsList.size() == mPropertyInfo.totalCount
								|| mPropertyInfo.pageCount == 1) {
							//已经加载总页数
							appendData(mPropertyInfo.mRecordsList, true, 0, true);
						} else {
							// With a totalCount of 25 and 10 records per page, the first response
							// gives 0+10, which is not 25, so page goes from 1 to 2. The second
							// gives 10+10, so page goes to 3. The third gives 20+5=25, so it takes
							// the finished branch and page stays at 3.
							appendData(mPropertyInfo.mRecordsList, false, 0, true);
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorCode,
								 String errorMessage) {
				// A failure shows the network error view with its retry button and reports the
				// error to the base class.
				setLoadingView(mLoadingLayout, VIEW_NET_ERROR);
				notifyRequestError();
			}
		});
	}

	/**
	 * reset clears the base adapter's state, and page goes back to 1 so the next request starts
	 * from the first page.
	 */
	public void clearAdapter(){
		reset();
		page = 1;
	}

	/**
	 * The layout is always made visible and emptied first, so each state replaces the previous
	 * child. VIEW_FINISH then hides it again, shows the container if one is set, and stops the
	 * spinner; any other state gets the error view.
	 */
	public void setLoadingView(RelativeLayout view,int state){
		view.setVisibility(View.VISIBLE);
		view.removeAllViews();
		if(state == VIEW_LOADING){
			addLoadingView(view);
		}else if(state == VIEW_FINISH){
			view.setVisibility(View.GONE);
			if(mContainerLayout!=null){
				mContainerLayout.setVisibility(View.VISIBLE);
			}
			clearRotate();
		}else {
			addErrorView(view,state);
		}
	}

	private void addLoadingView(RelativeLayout loadingLayout) {
		// The earlier spinner is stopped before its reference is overwritten by the new one.
		if (loadingView != null) {
			loadingView.stopLoading();
		}
		View loadingContent = View.inflate(mContext, R.layout.layout_loading,
				null);
		loadingView = (LoadingView) loadingContent.findViewById(R.id.loadView);
		loadingLayout.addView(loadingContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView.startLoading(0);
	}

	private void addErrorView(RelativeLayout relativeLayout,int state) {
		clearRotate();
		View errorView = View.inflate(mContext, R.layout.webview_error, null);
		relativeLayout.addView(errorView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView mTextView = (TextView) errorView.findViewById(R.id.webview_error_msg);

		// Only VIEW_DATA_NULL gets the empty-data message; every other state, including
		// VIEW_NET_ERROR, gets the failure message.
		if(state == VIEW_DATA_NULL){
			mTextView.setText(R.string.blank_page_connet_network_null_msg);
		}else{
			mTextView.setText(R.string.blank_page_connet_network_fail_msg);
		}

		errorView.findViewById(R.id.retry_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry runs the base class request() again.
						request();
					}
				});

		errorView.findViewById(R.id.go_network_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the system settings screen; if no activity can be started for it,
						// a long toast explains that instead.
						Intent intent = new Intent("android.settings.SETTINGS");
						if (!Utility.startActivitySafely(v.getContext(), intent)) {
							Toast.makeText(v.getContext(),
									R.string.cant_open_setting_page,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Does nothing until a spinner has been created by addLoadingView.
	 */
	public void clearRotate(){
		if (loadingView != null) {
			loadingView.stopLoading();
		}
	}

}
