/*
 * Runs the "more" settings menu: a list backed by MenuMoreAdapter whose item clicks are dispatched
 * by position to preference toggles, cache clearing, other screens, sharing and an update check.
 * onCreate subscribes to the SHARE_DIALOG and NIGHT_MODE system events, and onDestroy removes
 * both. A share event updates isShare, which gates the invite-friends item, while a night-mode
 * event rebuilds the activity. The light sensor is started in onResume only when its night button
 * flag is set, and it is stopped in every onPause. Most click branches report the same event id to
 * both MoboEvent and MoboAnalyticsEvent before acting.
 */
package com.solrovia.account.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.MenuMoreAdapter;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.WordSizeSettingActivity;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.LightSensorManager;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TelephoneUtil;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.FileUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.my.branch.CheckUpdateUtil;
import com.solrovia.my.branch.activity.MoreAboutWiFiActivity;
import com.solrovia.toolbox.activity.CleanActivity;
import com.solrovia.toolbox.activity.OneKeySpeedUpResultActivity;
import com.solrovia.toolbox.branch.Toolbox;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class MenumoreActivity extends BaseActivity implements SystemEventListener{
	private MenuMoreAdapter menuMoreAdapter;
	private FeedbackAgent fb;
	private TextView name;
    private Context mContext;
    private CheckUpdateUtil checkUpdateUtil;
    /**
     * Set from the SHARE_DIALOG event's "DIALOG_KEY" extra, defaulting to true; while false, the
     * invite-friends item does nothing even when the network is up.
     */
    private Boolean isShare=true;
    private ImageView imageAuto;
    private ImageView imageRecommand;
	private ListView listView;
    private TextView cacheText;
    private static final String googlePackage = "com.android.vending";
    /**
     * Becomes false after the first successful cache clear, so later taps on the clean-cache row
     * do nothing for the rest of this activity instance.
     */
    private Boolean cleanOnce=true;
    /**
     * Request code for the speed-up result screen; onActivityResult does not compare against it
     * and forwards any RESULT_OK result to UMShareAPI.
     */
    public static final int REQUEST_CODE_SPEEDUP = 16;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menumore);
		mContext=this;
		CommonTitleUtils.setTitle(this,getString(R.string.menu_titile));
        listView = (ListView)findViewById(R.id.menu_more_listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		checkUpdateUtil=new CheckUpdateUtil();
		// Both registrations are paired with removeListener calls in onDestroy.
		SystemEvent.addListener(SystemEventConst.SHARE_DIALOG, this);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		// initAdapter uses listView and checkUpdateUtil, so it has to run after both are assigned
		// above.
		initAdapter();
        TiniManagerUtils.myStatusBar(this, true);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reads the "IS_AUTO_NIGHTMODE" preference (default false) and hands it to the
        // sensor manager before starting it; onPause stops the sensor again.
        if(LightSensorManager.getInstance().getButtonNight()){
            Boolean isNightModeSwitch = PreferenceUtil.getBoolean(mContext,"IS_AUTO_NIGHTMODE",false);
            LightSensorManager.getInstance().setIsNightModeSwitch(isNightModeSwitch);
            LightSensorManager.getInstance().start(mContext);
        }
    }

    private void initAdapter() {
        menuMoreAdapter = new MenuMoreAdapter(this,checkUpdateUtil);
        listView.setAdapter(menuMoreAdapter);
        // One Intent is shared by the click cases and is retargeted with setClass before each
        // startActivity; the about page builds its own Intent instead.
        final Intent intent= new Intent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is matched against the adapter's constants, and a position matching
				// none of them is ignored.
				switch (position) {
					case MenuMoreAdapter.MESSAGE_SETTING:
                        MoboEvent.onEvent(mContext, "100433");
                        MoboAnalyticsEvent.onEvent(mContext,
                                100433, "100433", 0, 100433, "100433", 0, SystemVal.cuid, null);
                        intent.setClass(MenumoreActivity.this, AppSettingActivity.class);
                        startActivity(intent);
						break;
					case MenuMoreAdapter.WORD_SIZE_SELECT:
                        MoboEvent.onEvent(mContext, "100442");
                        MoboAnalyticsEvent.onEvent(mContext,
                                100442, "100442", 0, 100442, "100442", 0, SystemVal.cuid, null);
                        intent.setClass(MenumoreActivity.this, WordSizeSettingActivity.class);
                        startActivity(intent);
						break;
					case MenuMoreAdapter.BAIDU_TTS:
                        imageAuto = (ImageView) view.findViewById(R.id.more_icon);
                        // Flips "SETTING_BAIDUTTS", whose default is true, so on a fresh install
                        // the first tap stores false and shows wifi_close; the icon on the clicked
                        // row is changed directly without a list refresh.
                        if (PreferenceUtil.getBoolean(mContext, "SETTING_BAIDUTTS", true)) {
                            imageAuto.setImageResource(R.drawable.wifi_close);
                            PreferenceUtil.putBoolean(mContext, "SETTING_BAIDUTTS", false);
                        } else {
                            imageAuto.setImageResource(R.drawable.wifi_open);
                            PreferenceUtil.putBoolean(mContext, "SETTING_BAIDUTTS", true);
                        }
                        break;
                    case MenuMoreAdapter.NO_WIFI:
                        imageAuto = (ImageView) view.findViewById(R.id.more_icon);
                        // Flips "IS_AUTO_RECOMMEND" (default false), reporting 100440 when it is
                        // turned on and 100441 when it is turned off.
                        Boolean isAutoRecommend =  PreferenceUtil.getBoolean(MenumoreActivity.this, "IS_AUTO_RECOMMEND", false);
                        if(!isAutoRecommend){
                            MoboEvent.onEvent(mContext, "100440");
                            MoboAnalyticsEvent.onEvent(mContext,
                                    100440, "100440", 0, 100440, "100440", 0, SystemVal.cuid, null);
                            imageAuto.setImageDrawable(getResources().getDrawable(R.drawable.wifi_open));
                            PreferenceUtil.putBoolean(MenumoreActivity.this, "IS_AUTO_RECOMMEND", true);
                        }else{
                            MoboEvent.onEvent(mContext, "100441");
                            MoboAnalyticsEvent.onEvent(mContext,
                                    100441, "100441", 0, 100441, "100441", 0, SystemVal.cuid, null);
                            imageAuto.setImageDrawable(getResources().getDrawable(R.drawable.wifi_close));
                            PreferenceUtil.putBoolean(MenumoreActivity.this, "IS_AUTO_RECOMMEND", false);
                        }
                        break;
                    case MenuMoreAdapter.CLEAN_CACHE:
                        cacheText = (TextView) view.findViewById(R.id.menu_more_cur_ver);
                        // Clearing needs both cleanOnce and a positive size from the adapter; with
                        // a size of zero nothing is deleted and cleanOnce stays true, so a later
                        // tap can still clear.
                        if (cleanOnce) {
                            // Three SystemConst directories plus the app cache directory;
                            // concatenating with "" turns the cache File into its path string.
                            String[] dirs = {SystemConst.PIC_DIR, SystemConst.DISCONNECT_TAB_DIR, SystemConst.DISCONNECT_DETAIL_DIR, mContext.getCacheDir() + ""};
                            if (menuMoreAdapter.getCacheSize() > 0) {
                                for (String dir : dirs) {
                                    //清理缓存信息
                                    File file = new File(dir);
                                    // Only the immediate children of each directory are handed to
                                    // FileUtil.delele, and the directory itself is kept; paths
                                    // that are not directories, and listings that are null or
                                    // empty, are skipped.
                                    if (file.isDirectory()) {
                                        File[] files = file.listFiles();
                                        if (files != null && files.length != 0) {
                                            for (File child : files) {
                                                FileUtil.delele(child.getPath());
                                            }
                                        }
                                    }
                                }
                                cleanOnce = false;
                                // The row is set to the setting_cache_size string rather than to a
                                // recomputed size.
                                cacheText.setText(mContext.getString(R.string.setting_cache_size));
                                ToastUtil.showToast(mContext, mContext.getString(R.string.setting_release_success));
                                MoboEvent.onEvent(mContext, "100447");
                                MoboAnalyticsEvent.onEvent(mContext,
                                        100447, "100447", 0, 100447, "100447", 0, SystemVal.cuid, null);
                            }
                        }
                        break;
                    case MenuMoreAdapter.SPEED_UP:
                        MoboEvent.onEvent(mContext, "100475");
                        MoboAnalyticsEvent.onEvent(mContext,
                                100475, "100475", 0, 100475, "100475", 0, SystemVal.cuid, null);
                        startOneKeySpeedUpResultActivity();
                        break;
                    case MenuMoreAdapter.CLEAN_UP:
                        MoboEvent.onEvent(mContext, "100428");
                        MoboAnalyticsEvent.onEvent(mContext,
                                100428, "100428", 0, 100428, "100428", 0, SystemVal.cuid, null);
                        startCleanActivity();
                        break;
                    case MenuMoreAdapter.FIVE_STAR:
                        MoboEvent.onEvent(mContext, "100455");
                        MoboAnalyticsEvent.onEvent(mContext,
                                100455, "100455", 0, 100455, "100455", 0, SystemVal.cuid, null);
                        Toolbox.jumpToMarket();
                        break;
                    case MenuMoreAdapter.INVITE_FRIENDS:
                        // Without a network a toast is shown and the handler returns; with a
                        // network but isShare false, the tap has no effect.
                        if (TelephoneUtil.isNetworkAvailable(mContext)) {
                            if (isShare) {
                                // The reward is requested only when shareCallback() returns true,
                                // passing 25 and the value of getReward to AccountBusiness.reward.
                                checkUpdateUtil.share(MenumoreActivity.this, 1, null, null, null, null, 1, -1, null, null, 0,new CheckUpdateUtil.RewardCallback() {
                                    @Override
                                    public void onResult(int result) {
                                        if(checkUpdateUtil.shareCallback()){
                                            AccountBusiness.getInstance().reward(mContext, 25,checkUpdateUtil.getReward(mContext));
                                        }
                                    }
                                });
                            }
                        }else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.connect_wif_network_unavailable));
                            return;
                        }
                        break;
                case MenuMoreAdapter.VERSION_UPDATE:
                    MoboEvent.onEvent(MenumoreActivity.this, "100448");
                    MoboAnalyticsEvent.onEvent(mContext,
                            100448, "100448", 0, 100448, "100448", 0, SystemVal.cuid, null);
                    // The progress dialog is shown before the update request is sent.
                    checkUpdateUtil.showRoundProcessDialog(MenumoreActivity.this);
                    checkUpdateUtil.requestUpdate(MenumoreActivity.this, true);
					break;
                case MenuMoreAdapter.ABOUT_APP:
                    Intent aboutIntent = new Intent();
                    aboutIntent.setClass(MenumoreActivity.this, MoreAboutWiFiActivity.class);
					startActivity(aboutIntent);
                    MoboEvent.onEvent(MenumoreActivity.this, "100476");
                    MoboAnalyticsEvent.onEvent(mContext,
                            100476, "100476", 0, 100476, "100476", 0, SystemVal.cuid, null);
                    break;
                }
			}
		});

	}

    /**
     * Closes the screen; the View parameter gives it the public void(View) shape of a click
     * handler.
     */
    public void menu_more_back(View view){
    	finish();
    }

    public void startCleanActivity() {
        startActivity(new Intent(this, CleanActivity.class));
    }


    public void startOneKeySpeedUpResultActivity() {
        // The result returns through onActivityResult below.
        startActivityForResult(new Intent(this, OneKeySpeedUpResultActivity.class), REQUEST_CODE_SPEEDUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the share SDK, whatever the request code; all other results
        // go to super alone.
        if (resultCode == Activity.RESULT_OK){
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }




	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onEvent(SystemEventConst sec, Intent intent) {
		if(sec == SystemEventConst.SHARE_DIALOG){
			 isShare =  intent.getBooleanExtra("DIALOG_KEY", true);

		}else if(sec == SystemEventConst.NIGHT_MODE){
            // Rebuilding the activity inflates the layout again, so views pick up the new
            // night-mode resources.
            recreate();
        }
	}


	@Override
	public void onPause() {
        // Stops the sensor before super.onPause, pairing with the start in onResume.
        LightSensorManager.getInstance().stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters the two listeners added in onCreate so that this activity is not called
		// after it is destroyed.
		SystemEvent.removeListener(SystemEventConst.SHARE_DIALOG, this);
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		super.onDestroy();
	}
}
