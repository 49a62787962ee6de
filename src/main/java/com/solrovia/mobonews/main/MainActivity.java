/*
 * Switches between the News page, which is a plain view holding a channel ViewPager, and three
 * fragment tabs tagged "tab1" to "tab3" in tab_content. onCreate sets the night mode, creates the
 * hidden Me fragment, picks the tab, applies any jump and loads the channels. showChannels then
 * builds the bar and pager from DiscoverTab.customTabList, selecting the channel held in
 * mPendingPlaceId.
 */
package com.solrovia.mobonews.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.account.AccountFragment;
import com.solrovia.account.active.ActiveBusiness;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.util.JumpUtils;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.ActivityCollector;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.activity.DiscoverTabEditActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.baidutts.FloatViewManager;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.discover.fragment.ReaderFragment;
import com.solrovia.discover.fragment.SubscriptionFragment;
import com.solrovia.discover.wallapps.WallAppsFragment;
import com.solrovia.discover.wallpaper.WallpaperFragment;
import com.solrovia.toutiaonews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a bottom bar of four tabs. News holds the channels of the server menu, one page
 * each by its type; Subscribe, Reader and Me hold their fragments. Start-up work runs through
 * MainBusiness.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, SystemEventListener {

	/**
	 * The array index is the tab index used everywhere: 0 is News, 1 Subscribe, 2 Reader and 3 Me,
	 * matching the "tab"+i tags and tabPage.
	 */
	private static final int[] TAB_IDS = {R.id.tab_news, R.id.tab_subscribe, R.id.tab_reader, R.id.tab_me};
	private static final int REQUEST_EDIT_CHANNELS = 1;

	/**
	 * It starts at -1 so that the first selectTab call, even for tab 0, is not skipped as a
	 * repeat.
	 */
	private int mCurrentTab = -1;
	private ViewPager mChannelPager;
	private LinearLayout mChannelBar;
	/**
	 * showChannels takes this copy and the adapter reads it, so changes to the shared list reach
	 * the pager only on the next showChannels.
	 */
	private List<DiscoverTab> mChannels = new ArrayList<DiscoverTab>();
	/**
	 * -1 means no channel is requested. handleJump or the editor's result sets it, and
	 * showChannels resets it to -1.
	 */
	private int mPendingPlaceId = -1;
	private MainBusiness mMainBusiness;
	/** The read-aloud player over the news pages, when the read-aloud setting is on. */
	private FloatViewManager mFloatViewManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate and setContentView so the layout inflates with the
		// chosen mode's resources.
		applyNightMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Being listed in ActivityCollector is what makes the Application treat a screen as open
		// for push messages.
		ActivityCollector.addActivity(this);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.channel_search).setOnClickListener(this);
		findViewById(R.id.channel_edit).setOnClickListener(this);
		mChannelBar = (LinearLayout) findViewById(R.id.channel_bar);
		mChannelPager = (ViewPager) findViewById(R.id.channel_pager);
		mChannelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectChannel(position);
			}
		});
		// The Me tab is made at the start, hidden, so that it hears the start-up polls below
		// (activities, sign-in, replies and likes, system messages) that show its rows and dots.
		if (getSupportFragmentManager().findFragmentByTag("tab3") == null) {
			// tabPage(3) gives the AccountFragment. commitNow makes it findable by tag before
			// selectTab runs, and after recreation the restored "tab3" makes this block skip.
			Fragment me = tabPage(3);
			getSupportFragmentManager().beginTransaction().add(R.id.tab_content, me, "tab3").hide(me)
					.commitNowAllowingStateLoss();
		}
		// Restores the saved tab after recreation, otherwise News; mCurrentTab is still -1 here,
		// so the call always applies.
		selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab") : 0);
		// A jump may switch to News and set mPendingPlaceId, which the showChannels run by
		// loadChannels then selects.
		handleJump(getIntent());
		loadChannels();

		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.addListener(SystemEventConst.NEWS_PUSH_SETTING, this);
		mMainBusiness = new MainBusiness(this);
		mMainBusiness.initTask();
		mMainBusiness.getActionInfo();
		mMainBusiness.getSignIn();
		mMainBusiness.getCommentPraise();
		mMainBusiness.getSystemMessage();
		ActiveBusiness.isEnterMainActivity = true;
		ActiveBusiness.getInstance().request(this);
		// Read-aloud is on unless the setting has been saved as false.
		if (PreferenceUtil.getBoolean(this, "SETTING_BAIDUTTS", true)) {
			mFloatViewManager = new FloatViewManager(this);
			mFloatViewManager.addSmallFloatView();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleJump(intent);
		// The channels are already built by now, so a jump rebuilds them at once to select its
		// channel; an intent without a jump leaves the pager alone.
		if (mPendingPlaceId != -1) {
			showChannels();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMainBusiness.shareTaskSuccess();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", mCurrentTab);
	}

	@Override
	protected void onDestroy() {
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.removeListener(SystemEventConst.NEWS_PUSH_SETTING, this);
		ActivityCollector.removeActivity(this);
		if (mFloatViewManager != null) {
			mFloatViewManager.removeSmallFloatView();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.channel_search) {
			startActivity(new Intent(this, SearchActivity.class));
		} else if (v.getId() == R.id.channel_edit) {
			startActivityForResult(new Intent(this, DiscoverTabEditActivity.class), REQUEST_EDIT_CHANNELS);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the editor closes without a result intent, and then the channels are
		// not rebuilt; a missing placeid extra selects the first channel.
		if (requestCode == REQUEST_EDIT_CHANNELS && data != null) {
			mPendingPlaceId = data.getIntExtra(DiscoverTabEditActivity.EXTRA_PLACEID, -1);
			showChannels();
		}
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.NIGHT_MODE) {
			applyNightMode();
			// The tab pages inflate their views again in the new mode.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The loop starts at 1 because News is not a fragment, so its channel pages are not
			// recreated here.
			for (int i = 1; i < TAB_IDS.length; i++) {
				Fragment f = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (f != null) {
					ft.detach(f).attach(f);
				}
			}
			ft.commitAllowingStateLoss();
		} else if (event == SystemEventConst.NEWS_PUSH_SETTING) {
			mMainBusiness.pushSettings();
		}
	}

	public void selectTab(int index) {
		// Repeat taps return here, so the transaction and the subscription event run only on a
		// real change.
		if (index == mCurrentTab) {
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		findViewById(R.id.news_page).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.tab_content).setVisibility(index == 0 ? View.GONE : View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 1; i < TAB_IDS.length; i++) {
			Fragment f = getSupportFragmentManager().findFragmentByTag("tab" + i);
			// A fragment is made on its first visit and afterwards only hidden, so each one keeps
			// its state while another tab shows.
			if (i == index && f == null) {
				ft.add(R.id.tab_content, tabPage(i), "tab" + i);
			} else if (f != null) {
				if (i == index) {
					ft.show(f);
				} else {
					ft.hide(f);
				}
			}
		}
		ft.commitNowAllowingStateLoss();
		mCurrentTab = index;
		if (mFloatViewManager != null) {
			mFloatViewManager.showFloatview(index == 0);
		}
		if (index == 1) {
			SystemEvent.fireEvent(SystemEventConst.SELECT_SUBSCRIPTION_FRAGMENT);
		}
	}

	/**
	 * Index 3 and any other value fall through to AccountFragment; the tab loops start at 1, so
	 * News never reaches here.
	 */
	private static Fragment tabPage(int index) {
		switch (index) {
			case 1:
				return new SubscriptionFragment();
			case 2:
				return new ReaderFragment();
			default:
				return new AccountFragment();
		}
	}

	private void loadChannels() {
		DiscoverTabBusiness.requestTabs(this, new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String message) {
				// Both outcomes show the channels; after a failure they come from whatever
				// DiscoverTab.customTabList already holds.
				showChannels();
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
				showChannels();
			}
		});
	}

	/** One page per channel in DiscoverTab.customTabList, by its type. */
	private void showChannels() {
		mChannels = new ArrayList<DiscoverTab>(DiscoverTab.customTabList);
		mChannelBar.removeAllViews();
		for (int i = 0; i < mChannels.size(); i++) {
			DiscoverTab tab = mChannels.get(i);
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.main_channel_item, mChannelBar, false);
			item.setText("native".equals(tab.name) ? tab.alias : tab.name);
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChannelPager.setCurrentItem(position);
				}
			});
			mChannelBar.addView(item);
		}
		// A new adapter is set on every rebuild. POSITION_NONE makes the pager drop pages instead
		// of reusing them, and the state adapter keeps only the pages near the current one.
		mChannelPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return channelPage(mChannels.get(position));
			}

			@Override
			public int getCount() {
				return mChannels.size();
			}

			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
			}
		});
		int position = 0;
		// Finds the pending channel by placeid, otherwise position 0; for example, placeids 3, 7,
		// 9 with 7 pending give position 1, and with duplicates the last match wins.
		for (int i = 0; i < mChannels.size(); i++) {
			if (mChannels.get(i).placeid == mPendingPlaceId) {
				position = i;
			}
		}
		mPendingPlaceId = -1;
		mChannelPager.setCurrentItem(position);
		// It is called directly because the pager reports onPageSelected only when the page
		// changes, and position 0 after a rebuild may not count as a change.
		selectChannel(position);
	}

	private static Fragment channelPage(DiscoverTab tab) {
		Fragment page;
		Bundle args = new Bundle();
		// Wallpaper pages get TAB_NAME and URL and app pages get only URL; any other type becomes
		// a NewsFragment built from the tab itself.
		if (tab.type == DiscoverTab.TYPE_WALLPAPER) {
			page = new WallpaperFragment();
			args.putString("TAB_NAME", tab.name);
		} else if (tab.type == DiscoverTab.TYPE_APPS) {
			page = new WallAppsFragment();
		} else {
			return NewsFragment.newInstance(tab);
		}
		args.putString("URL", tab.url);
		page.setArguments(args);
		return page;
	}

	private void selectChannel(int position) {
		for (int i = 0; i < mChannelBar.getChildCount(); i++) {
			mChannelBar.getChildAt(i).setSelected(i == position);
		}
		// The bar's children and mChannels match in number, but with no channels position 0 has no
		// entry, so CURRENT_PLACEID, a static field other code reads, is left unchanged.
		if (position < mChannels.size()) {
			DiscoverTabBusiness.CURRENT_PLACEID = mChannels.get(position).placeid;
		}
	}

	/** A jump to a channel (JumpUtils): the News tab with that channel. */
	private void handleJump(Intent intent) {
		int placeId = intent.getIntExtra(JumpUtils.EXTRA_PLACEID, -1);
		if (placeId != -1) {
			mPendingPlaceId = placeId;
			selectTab(0);
		}
	}

	/** Night mode is the resources' night uiMode, so the views inflated after a switch take its colours. */
	private void applyNightMode() {
		Configuration config = getResources().getConfiguration();
		// Clears the night bits and then sets YES or NO, keeping the other uiMode bits. Views
		// already inflated keep their colours, which is why the night-mode event detaches and
		// reattaches the tabs.
		config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
				| (NightModeBusiness.getNightMode() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}
}
