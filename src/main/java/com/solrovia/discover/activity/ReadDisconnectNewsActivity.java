/*
 * Lists news tabs that can be read offline, taken from ReadDisconnectNewsAdapter. Tapping a row
 * starts an implicit intent carrying that tab's name as "tabtype", and the right button opens
 * DisconnectCacheActivity. onCreate registers the activity with DisconnectNewsUtils and for
 * night-mode events; onDestroy undoes both, and onResume rebuilds the adapter.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.disconnect.util.DisconnectNewsUtils;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.ReadDisconnectNewsAdapter;
import com.solrovia.mobo.sdk.event.MoboEvent;

import java.util.ArrayList;
import java.util.List;

public class ReadDisconnectNewsActivity extends BaseActivity implements
		View.OnClickListener, SystemEventListener {

	private ListView mListView ;
	private Context mContext;
	private Button mMore;
	private TextView mTitleTV;
	private ImageView mBack;
	private FrameLayout mFragmentlayout;
	private LinearLayout mContainerLayout;
	private ReadDisconnectNewsAdapter mReadNewsAdapter ;
	/**
	 * Replaced by the adapter's own list in each initAdapter call; click positions index into it,
	 * so it must stay in step with what the adapter shows.
	 */
	private List<DiscoverTab> result = new ArrayList<DiscoverTab>();
	private SystemBarTintManager tintManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_disconnect_news);
		mContext = this;
		// Paired with DisconnectNewsUtils.removeActivity in onDestroy.
		DisconnectNewsUtils.putActivity(this);
		initView();
		initAdapter();
		addEvent();
		TiniManagerUtils.myStatusBar(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DisconnectNewsUtils.removeActivity();
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
	}

	private RelativeLayout header;

	/**
	 * 初始化View
	 */
	private void initView() {
		mContainerLayout = (LinearLayout) findViewById(R.id.container);
		mFragmentlayout = (FrameLayout) findViewById(R.id.fragmentlayout);
		mMore = (Button) findViewById(R.id.rightBtn);
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mTitleTV.setText(R.string.no_network_read);
		mBack = (ImageView)findViewById(R.id.back);
		mListView = (ListView)findViewById(R.id.read_disconnect_listview);
		header = (RelativeLayout) findViewById(R.id.header);

		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);

	}
	
	
	
	private void initAdapter(){
		mReadNewsAdapter = new ReadDisconnectNewsAdapter(mContext);
		result = mReadNewsAdapter.getResult();// 用于item的点击事件，跳转到对应tab新闻的详情页
		mListView.setAdapter(mReadNewsAdapter);
		// The clicked position indexes result directly; for example, tapping the third row sends
		// result.get(2).name as "tabtype".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				DiscoverTab tab = result.get(position);
				Intent intent = new Intent();
				// The target is resolved only by this action string, since no component is set on
				// the intent.
				intent.setAction("com.solrovia.toutiaonews.DisconnectNewsDetailActivity");
				intent.putExtra("tabtype", tab.name);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回本页时重新加载adapter，使列表实时刷新
	 */
	@Override
	public void onResume() { 
		super.onResume();
		// onCreate has already set mReadNewsAdapter, so this also runs on the first resume; each
		// pass builds a new adapter and a new result list.
		if(mReadNewsAdapter!=null){
			initAdapter();
			mReadNewsAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * 点击事件的逻辑
	 */
	@Override
	public void onClick(View v) {
		// The right button logs its analytics events before opening the cache screen.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.rightBtn) {
			MoboEvent.onEvent(mContext, "100424");
			MoboAnalyticsEvent.onEvent(mContext, 100424, "100424", 0, 100424, "100424", 0, SystemVal.cuid, null);
			startActivity(new Intent(mContext,DisconnectCacheActivity.class));
		}
	}

	/**
	 * 注册监听事件
	 */
	private void addEvent() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	/**
	 * 夜间模式展示
	 */
	@Override
	public void onEvent(SystemEventConst event, Intent args) {
		// Reapplies the status bar style, then recolors the list, container, title, header and the
		// more button for the current night-mode setting.
		if (event == SystemEventConst.NIGHT_MODE) {
			TiniManagerUtils.myStatusBar(this, true);
			if(NightModeBusiness.getNightMode()){
				mListView.setBackgroundColor(getResources().getColor(R.color.common_list));
				mContainerLayout.setBackgroundColor(getResources().getColor(R.color.common_list));
				mTitleTV.setTextColor(getResources().getColor(R.color.new_common_text_night));
				header.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_bg));
				mBack.setImageResource(R.drawable.new_back_btn_bg_night);
				mMore.setBackgroundColor(getResources().getColor(R.color.night_center_dialog_bg));
				mMore.setTextColor(getResources().getColor(R.color.new_common_text_night));
			}else{
				mListView.setBackgroundColor(getResources().getColor(R.color.common_white_background));
				mContainerLayout.setBackgroundColor(getResources().getColor(R.color.common_white_background));
				mTitleTV.setTextColor(getResources().getColor(R.color.new_common_text));
				header.setBackgroundColor(getResources().getColor(R.color.android_white));
				mBack.setImageResource(R.drawable.new_back_btn_bg);
				mMore.setBackgroundColor(getResources().getColor(R.color.android_white));
				mMore.setTextColor(getResources().getColor(R.color.new_common_text));
			
			}
		}
		
		// Runs for every event delivered, outside the NIGHT_MODE check, asking the list rows to
		// redraw.
		mReadNewsAdapter.notifyDataSetChanged();
	}

}
