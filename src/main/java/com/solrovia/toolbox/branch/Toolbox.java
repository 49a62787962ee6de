package com.solrovia.toolbox.branch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.toolbox.activity.MarketActivity;
import com.solrovia.toutiaonews.R;

/**
 * The settings' market entry.
 */
public class Toolbox {

	/**
	 * Opens this app's page in the device's app market (to rate it); on a device without a market
	 * app, the app wall of the news channels (the menu's app-wall channel) in a screen of its own.
	 */
	public static void jumpToMarket() {
		Context ctx = CommonLib.mCtx;
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checks for a handler first, so startActivity is never called with nothing to receive the
		// intent.
		if (market.resolveActivity(ctx.getPackageManager()) != null) {
			ctx.startActivity(market);
			return;
		}
		String url = appWallUrl(ctx);
		if (url == null) {
			ToastUtil.showToast(ctx, ctx.getString(R.string.market_none));
			return;
		}
		Intent wall = new Intent(ctx, MarketActivity.class);
		wall.putExtra("URL", url);
		wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(wall);
	}

	/** The URL of the app-wall channel kept from the server menu (in the tab bar or not), or null. */
	private static String appWallUrl(Context ctx) {
		// Tabs with flag "1" are searched before those with "0", so an app-wall tab of the first
		// set wins; within a set, the first match in query order is taken.
		for (String flag : new String[]{"1", "0"}) {
			for (DiscoverTab tab : DiscoverTabBusiness.querylistbycondition(ctx, flag, false)) {
				if (tab.type == DiscoverTab.TYPE_APPS) {
					return tab.url;
				}
			}
		}
		return null;
	}
}
