/*
 * Hosts a WallAppsFragment in market_content and passes the launching intent's "URL" extra on
 * under the same key; a missing extra is passed on as null. The fragment is replaced on every
 * onCreate, so after a configuration change a new fragment takes the place of the restored one.
 */
package com.solrovia.toolbox.activity;

import android.os.Bundle;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.wallapps.WallAppsFragment;
import com.solrovia.toutiaonews.R;

/**
 * The app wall as a screen of its own (Toolbox's market when the device has no market app): the
 * card list of the extra "URL".
 */
public class MarketActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbox_market);
		CommonTitleUtils.setTitle(this, getString(R.string.market_title));
		TiniManagerUtils.myStatusBar(this, true);
		WallAppsFragment fragment = new WallAppsFragment();
		Bundle args = new Bundle();
		args.putString("URL", getIntent().getStringExtra("URL"));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.market_content, fragment).commit();
	}
}
