/*
 * Shows the user's saved collection in a pull-to-refresh list and offers an edit mode for
 * selecting and deleting entries. Most page state lives in the adapter's public flags
 * mIsCheckBoxVisible and mIsAllSelected. The title-bar button, the select-all and delete buttons
 * and the back key set these flags, update button labels and visibility, then ask the adapter to
 * redraw. A result carrying FROM_COLLECTION and a NOTCOLLECT status makes the adapter update its
 * items. Night-mode and word-size events are listened for from onCreate until onDestroy; night
 * mode recolours the header and buttons.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.CollectionAdapter;
import com.solrovia.discover.util.CollectOrNotUtils;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * 我的收藏
 */
public class AccountCollectionActivity extends BaseActivity implements
		View.OnClickListener, SystemEventListener {

	/**
	 * Used as both the request code and the expected result code in onActivityResult, so a result
	 * is handled only when both equal 1.
	 */
	public static final int FROM_COLLECTION = 1;

	/**
	 * Intent extra key whose int value onActivityResult compares with
	 * CollectOrNotUtils.NOTCOLLECT.
	 */
	public static final String COLLECTION_STATUS = "collection_status";
	private Context mContext;
	private TextView dividerLine;
	private RelativeLayout header;
	private ImageView back;

	private TextView tvTitle;

	private Button rightBtn;
	private RelativeLayout operationContainer;
	private Button selectAllBtn;
	private Button deleteBtn;

	private FrameLayout framelayout;
	private PullToRefreshListView mListView;
	private CollectionAdapter adapter;

	@SuppressWarnings("unused")
	private int checkNum = 0;
	private SystemBarTintManager tintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.account_collection);

		// The tint manager is created only on API 19 and later, so tintManager stays null on older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.new_common_tab_bg);
		}

		// Listeners are registered before the views are looked up, and they are removed again in
		// onDestroy.
		addEvent();
		initView();

		TiniManagerUtils.myStatusBar(this, true);
	}

	public void initView() {
		header = (RelativeLayout) findViewById(R.id.header);
		// These ids come from several resource packages, and onClick compares against the same R
		// classes, so an id change must be made in both places.
		rightBtn = (Button) findViewById(com.chandu.lib.R.id.rightBtn);
		back = (ImageView) findViewById(com.solrovia.toolbox.R.id.back);
		tvTitle = (TextView) findViewById(com.chandu.lib.R.id.titleTV);

		operationContainer = (RelativeLayout) findViewById(R.id.collection_operation_container);
		selectAllBtn = (Button) findViewById(R.id.news_select_all);
		deleteBtn = (Button) findViewById(R.id.news_select_delete);

		tvTitle.setText(R.string.my_discover_news_collection);
		rightBtn.setText(R.string.my_discover_news_collection_edit);
		rightBtn.setOnClickListener(this);
		// This has to come after setOnClickListener, because Android's setOnClickListener makes
		// the view clickable again. The edit button therefore starts disabled, and the adapter
		// holds a reference to it.
		rightBtn.setClickable(false);
		back.setOnClickListener(this);
		selectAllBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		dividerLine = (TextView) findViewById(R.id.divider_line);

		framelayout = (FrameLayout) findViewById(com.chandu.lib.R.id.framelayout);
		mListView = (PullToRefreshListView) findViewById(com.solrovia.account.R.id.collection_listView);
		mListView.setPullEnable(true);
		// The adapter receives the list and the three buttons so it can update them itself as data
		// arrives or selections change.
		adapter = new CollectionAdapter(mContext, mListView, rightBtn,
				deleteBtn, selectAllBtn);
		adapter.request();
		// A null divider removes the ListView's default separators between rows.
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		mListView.requestFocus();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.chandu.lib.R.id.rightBtn) {
			toggleEditStatus();
		}
		// 返回上一页面
		else if (id == com.solrovia.toolbox.R.id.back) {
			this.finish();
		}
		// 删除
		else if (id == R.id.news_select_delete) {
			// deleteItems returns how many entries it removed. Zero means nothing was selected,
			// which leads to the toast below instead of leaving edit mode.
			int count = adapter.deleteItems();
			if (count > 0) {
				// The same id is logged to both analytics channels. Toggling edit mode uses 100401
				// to enter and 100403 to leave.
				MoboEvent.onEvent(mContext, "100402");
				MoboAnalyticsEvent.onEvent(mContext,
						100402, "100402", 0,
						100402, "100402", 0,
						SystemVal.cuid, null);
				// 隐藏编辑选项和checkbox
				operationContainer.setVisibility(View.GONE);
				// After a delete the page leaves edit mode; the adapter reloads the list once the
				// server has deleted. The edit button is hidden when the adapter holds no items.
				adapter.mIsCheckBoxVisible = false;
				rightBtn.setText(R.string.my_discover_news_collection_edit);
				if (adapter.getCount() <= 0) {
					rightBtn.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();

			} else {
				ToastUtil.showToast(mContext, R.string.delete_zero_item_tip);
			}
		}
		// 全选
		else if (id == R.id.news_select_all) {
			// The adapter must redraw after the flag flips, or the checkboxes keep showing the old
			// selection.
			toggleSelectedStatus();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 切换编辑与不编辑两个状态
	 */
	public void toggleEditStatus() {
		// 如果是编辑状态,点击之后切换到不编辑状态
		if (adapter.mIsCheckBoxVisible) {
			// Leaving edit mode through the title button, which has the same effect as the back
			// key in onKeyDown.
			MoboEvent.onEvent(mContext, "100403");
			MoboAnalyticsEvent.onEvent(mContext,
					100403, "100403", 0,
					100403, "100403", 0,
					SystemVal.cuid, null);
			// 隐藏checkbox和编辑选项卡
			outEditStatus();
		} else {
			MoboEvent.onEvent(mContext, "100401");
			MoboAnalyticsEvent.onEvent(mContext,
					100401, "100401", 0,
					100401, "100401", 0,
					SystemVal.cuid, null);
			adapter.mIsCheckBoxVisible = true;
			rightBtn.setText(R.string.my_discover_news_collection_complete);
			// The labels are reset on every entry because outEditStatus leaves selectAllBtn
			// showing whatever it last said, for example "cancel all" after a full selection.
			deleteBtn
					.setText(com.chandu.lib.R.string.my_discover_news_collection_delete);
			selectAllBtn
					.setText(com.chandu.lib.R.string.my_discover_news_collection_selectall);
			operationContainer.setVisibility(View.VISIBLE);
		}
		// This single redraw covers both branches, so the checkboxes appear or disappear together
		// with the label change.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == FROM_COLLECTION && resultCode == FROM_COLLECTION) {
			// A missing extra yields 0. In that case the adapter is updated only if NOTCOLLECT
			// also equals 0.
			int collectionStatus = data.getIntExtra(COLLECTION_STATUS, 0);

			if (collectionStatus == CollectOrNotUtils.NOTCOLLECT) {
				adapter.updateCollectionItem();
			}
		}
	}

	/**
	 * 退出页面编辑状态
	 */
	private void outEditStatus() {
		// This method only changes state and does not redraw. Both callers, toggleEditStatus and
		// onKeyDown, call notifyDataSetChanged afterwards.
		adapter.mIsCheckBoxVisible = false;// 退出编辑状态
		adapter.mIsAllSelected = false;
		rightBtn.setText(R.string.my_discover_news_collection_edit);
		operationContainer.setVisibility(View.GONE);
		// Clearing the selection map means the next entry into edit mode starts with nothing
		// checked.
		adapter.getIsSelectedMap().clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写退出方法,捕获下返回键.如果当前页面是显示checkbox,则直接退出效果,不再finish页面
		if (keyCode == KeyEvent.KEYCODE_BACK && adapter.mIsCheckBoxVisible) {
			outEditStatus();
			adapter.notifyDataSetChanged();
			// Returning true consumes the back press, so while editing the first press only leaves
			// edit mode and the second one finishes the page.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 将选择按钮的状态进行切换
	 */
	public void toggleSelectedStatus() {
		// 是全选状态,点击之后切换成全不选状态
		if (adapter.mIsAllSelected) {
			// The flag is changed before selectAllItems is called in both branches, so the adapter
			// call runs with the new value. The button label then names the opposite action.
			adapter.mIsAllSelected = false;
			adapter.selectAllItems();
			selectAllBtn
					.setText(com.chandu.lib.R.string.my_discover_news_collection_selectall);
		} else {
			adapter.mIsAllSelected = true;
			adapter.selectAllItems();
			selectAllBtn
					.setText(com.chandu.lib.R.string.my_discover_news_collection_cancelall);
		}
	}

	private void addEvent() {
		// Both events are delivered to onEvent below. The same keys must be removed in onDestroy
		// or the listener outlives the activity.
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE,
				this);
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy so no event reaches views of a destroyed
		// page.
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
		super.onDestroy();
	}

	@Override
	public void onEvent(SystemEventConst key, Intent intent) {
		// Only NIGHT_MODE recolours the views. A WORD_SIZE_CHANGE event skips this block and only
		// reaches the adapter redraw at the end.
		if (key == SystemEventConst.NIGHT_MODE) {
			TiniManagerUtils.myStatusBar(this, true);
			if (NightModeBusiness.getNightMode()) {
				tvTitle.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.new_common_text_night));

				header.setBackgroundColor(this.getResources().getColor(
						com.chandu.lib.R.color.night_center_dialog_bg));

				back.setImageResource(com.chandu.lib.R.drawable.new_back_btn_bg_night);
				rightBtn.setBackgroundColor(this.getResources().getColor(
						com.chandu.lib.R.color.night_center_dialog_bg));
				rightBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.new_common_text_night));
				// Both modes give framelayout, operationContainer and dividerLine the same
				// colours, so only the header, title, back icon and buttons really differ between
				// them.
				framelayout.setBackgroundColor(this.getResources().getColor(
						com.chandu.lib.R.color.common_white_background));
				operationContainer.setBackgroundColor(this.getResources()
						.getColor(com.chandu.lib.R.color.common_white_background));

				selectAllBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.common_textcolor_night));
				selectAllBtn
						.setBackgroundResource(R.drawable.common_bg_button_night);
				deleteBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.common_textcolor_night));
				deleteBtn
						.setBackgroundResource(R.drawable.common_bg_button_night);
				dividerLine.setBackgroundColor(this.getResources().getColor(com.chandu.lib.R.color.common_line_divider));

			} else {
				tvTitle.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.new_common_text));
				header.setBackgroundColor(this.getResources().getColor(
						R.color.android_white));
				back.setImageResource(com.chandu.lib.R.drawable.new_back_btn_bg);
				rightBtn.setBackgroundColor(this.getResources().getColor(
						com.chandu.lib.R.color.android_white));
				rightBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.new_common_text));
				framelayout.setBackgroundColor(this.getResources().getColor(
						com.chandu.lib.R.color.common_white_background));
				operationContainer.setBackgroundColor(this.getResources()
						.getColor(com.chandu.lib.R.color.common_white_background));
				selectAllBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.android_white));
				selectAllBtn
						.setBackgroundResource(R.drawable.common_bg_button);
				deleteBtn.setTextColor(this.getResources().getColor(
						com.chandu.lib.R.color.android_white));
				deleteBtn
						.setBackgroundResource(R.drawable.common_bg_button);
				dividerLine.setBackgroundColor(this.getResources().getColor(com.chandu.lib.R.color.common_line_divider));
			}
		}
		// Runs for either event key, so rows redraw with the current night mode or word size.
		adapter.notifyDataSetChanged();

	}
}
