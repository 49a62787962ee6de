/*
 * Screen with two swipeable tabs, comments and likes, each backed by its own fragment, plus a
 * per-tab badge for new-message counts. onCreate registers for night-mode events, builds the
 * header and custom tab views, then attaches the pager adapter. That order matters because
 * loadActivity uses the tab strip that initView finds. Night-mode events recolor the header,
 * divider, tab bar and indicator, while tab label colors are refreshed in onRestart. The listener
 * added in onCreate is removed in onDestroy.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.fragment.CommentFragment;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.CustomViewPager;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class AccountMessageActivity extends NobackActivity implements
		View.OnClickListener, SystemEventListener {

	private ViewGroup tab;
	/**
	 * Reassigned for every tab the provider builds, so it ends up pointing at the badge of the
	 * last tab created; setMessageNum looks badges up per tab instead.
	 */
	TextView tabMsgNum;
	private ImageView back;
	private RelativeLayout mainLayout;
	private RelativeLayout headerLayout;
	private TextView tab_screen;
	private View lineView;
	
	private Context mContext;
	private TextView titleTV;
	
	CustomViewPager viewPager;
	
	private FragmentPagerItemAdapter adapter;
	
	FragmentPagerItems pages;
	
	private SmartTabLayout viewPagerTab;
	
	private View tabPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.account_message);
        CommonTitleUtils.setTitle(this, mContext.getString(R.string.my_comments));
		TiniManagerUtils.myStatusBar(this, true);
		addEvent();
		initView();
		
		loadActivity();
	}

	public void initView() {
		tab_screen = (TextView) findViewById(R.id.tab_screen);
		lineView = findViewById(R.id.layout_diver);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		headerLayout = (RelativeLayout) findViewById(R.id.head_background);
		back = (ImageView) findViewById(R.id.back);
		tab = (ViewGroup) findViewById(R.id.tab);
		titleTV = (TextView) findViewById(R.id.titleTV);
		
		// The tab strip is inflated into the tab container rather than declared in the main
		// layout, so viewPagerTab must be looked up inside tabPager.
		tabPager = LayoutInflater.from(mContext).inflate(R.layout.account_tab,
				tab, false);
		tab.addView(tabPager);
		
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		

		viewPagerTab = (SmartTabLayout) tabPager.findViewById(R.id.viewpagertab);
		viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(final int index) {
			}

			public void onPageScrolled(final int position, final float positionOffset,
					final int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(final int state) {
			}
		});
		// Builds each tab's view. i is the page index, 0 for comments and 1 for likes, matching
		// the order pages are added in loadActivity; any other index falls back to the comments
		// look.
		viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
			public View createTabView(ViewGroup container, final int i,
					final PagerAdapter adapter) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.message_tab_icon, container, false);
				ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
				final TextView name = (TextView) view
						.findViewById(R.id.tab_name);
				tabMsgNum = (TextView) view.findViewById(R.id.tab_msg_num);
				// Label color follows the night-mode setting at the moment the tab is built;
				// onRestart reapplies it later.
				if(NightModeBusiness.getNightMode())
					name.setTextColor(mContext.getResources().getColorStateList(
							R.color.account_messaage_text_night));
				else
					name.setTextColor(mContext.getResources().getColorStateList(
							R.color.account_messaage_text));
				switch (i) {
				case 0:
					name.setText(mContext.getString(R.string.discover_tab_comment));
					tabMsgNum.setBackgroundResource(R.drawable.account_message_shape);
					icon.setImageResource(R.drawable.msg_comment_tab_selector);
					// Badges start hidden and only appear through setMessageNum.
					tabMsgNum.setVisibility(View.GONE);
					break;
				case 1:
					name.setText(mContext.getString(R.string.discover_tab_liked));
					tabMsgNum.setBackgroundResource(R.drawable.account_message_shape);
					icon.setImageResource(R.drawable.msg_liked_tab_selector);
					tabMsgNum.setVisibility(View.GONE);
					break;

				default:
					name.setText(mContext.getString(R.string.discover_tab_comment));
					icon.setImageResource(R.drawable.msg_comment_tab_selector);
					tabMsgNum.setVisibility(View.GONE);
					tabMsgNum.setBackgroundResource(R.drawable.account_message_shape);
					break;
				}
				return view;
			}

		});

	}
	
	public void loadActivity() {
		viewPagerTab.setVisibility(View.VISIBLE);
		viewPager.setSmoothScroll(true);
		viewPager.setScanScroll(true);

		 pages= new FragmentPagerItems(mContext);
		 
		// Page order fixes the tab indices used by the provider, setMessageNum and
		// changeTabTextcolor.
		pages.add(FragmentPagerItem.of(mContext.getString(R.string.discover_tab_comment),
				CommentFragment.class));
		pages.add(FragmentPagerItem.of(mContext.getString(R.string.discover_tab_liked),
				LikedFragment.class));

		adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		// Attached after the adapter is set, since SmartTabLayout builds its tabs from the pager's
		// adapter here.
		viewPagerTab.setViewPager(viewPager);
	
	}
	
	private FragmentPagerItems getFragmentPagerItems() {
		
		
		return null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeEvent();
	}

	/**
	 * 设置新消息数
	 * 
	 * @param newNum
	 * @param tabIndex
	 */
	public void setMessageNum(int newNum, int tabIndex) {
		// Counts above 99 show the many_message_num string instead of a number, and 1 to 99 show
		// the number, e.g. 7 shows "7". Zero or a negative count leaves the badge as it was, so
		// hiding it goes through setVisibilityGone.
		if (newNum > 99) {
			viewPagerTab.getTabAt(tabIndex)
					.findViewById(R.id.tab_msg_num).setVisibility(View.VISIBLE);
			((TextView) viewPagerTab.getTabAt(tabIndex)
					.findViewById(R.id.tab_msg_num))
					.setText(R.string.many_message_num);
		} else if (newNum > 0) {
			viewPagerTab.getTabAt(tabIndex)
					.findViewById(R.id.tab_msg_num).setVisibility(View.VISIBLE);
			((TextView) viewPagerTab.getTabAt(tabIndex)
					.findViewById(R.id.tab_msg_num)).setText(newNum + "");
		}
	}

	/**
	 * 设置新消息数不显示
	 * 
	 * @param tabNum
	 */
	public void setVisibilityGone(int tabNum) {
		// tabNum is a page index, 0 for comments or 1 for likes.
		viewPagerTab.getTabAt(tabNum)
				.findViewById(R.id.tab_msg_num).setVisibility(View.GONE);
	}

	private void addEvent() {
		// Paired with removeEvent in onDestroy so the event bus stops calling this activity once
		// it is destroyed.
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	private void removeEvent() {
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.NIGHT_MODE) {
			// The status bar is refreshed first, then each header view gets the color set for the
			// current mode.
			TiniManagerUtils.myStatusBar(this, true);
			if (NightModeBusiness.getNightMode()) {

				headerLayout
						.setBackgroundColor(getResources().getColor(
								R.color.night_center_dialog_bg));
				titleTV.setTextColor(getResources().getColor(
						R.color.new_common_text_night));
				back.setImageResource(R.drawable.new_back_btn_bg_night);
				tab_screen.setBackgroundColor(getResources().getColor(
						R.color.common_tab_screen));

				lineView.setBackgroundColor(getResources().getColor(
						R.color.common_line_night));
				tab.setBackgroundColor(getResources().getColor(R.color.common_list));
				viewPagerTab.setSelectedIndicatorColors(getResources().getColor(R.color.new_common_tab_bg_night));
			} else {
				tab.setBackgroundColor(getResources().getColor(R.color.android_white));
				tab_screen.setBackgroundColor(getResources().getColor(
						R.color.view_bg));
				headerLayout.setBackgroundColor(getResources().getColor(
						R.color.android_white));
				titleTV.setTextColor(getResources().getColor(
						R.color.new_common_text));
				back.setImageResource(R.drawable.new_back_btn_bg);

				lineView.setBackgroundColor(getResources().getColor(
						R.color.common_line_divider));
				// Tab label colors are not touched here; they are reapplied in onRestart.
				viewPagerTab.setSelectedIndicatorColors(getResources().getColor(R.color.new_common_tab_bg));
			}

		}

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reapplies label colors on return to the screen, picking up a mode change made while it
		// was in the background.
		if (NightModeBusiness.getNightMode()) {
			changeTabTextcolor(true);
		} else {
			changeTabTextcolor(false);
		}
	}
	
	private void changeTabTextcolor(boolean isNightMode) {
		// The bound of 2 matches the two pages added in loadActivity; adding a page without
		// raising it leaves the new tab's label out of this refresh.
		for (int i = 0; i < 2; i++) {
			TextView name = (TextView) viewPagerTab.getTabAt(i)
					.findViewById(R.id.tab_name);
			if (isNightMode) {
				name.setTextColor(mContext.getResources().getColorStateList(
						R.color.account_messaage_text_night));
			} else {
				name.setTextColor(mContext.getResources().getColorStateList(
						R.color.account_messaage_text));
			}

		}

	}

	
}
