/*
 * Asks the server for the channel of a located city and, when the reply carries a data object,
 * rewrites every tab named native in both flag groups with the reply's alias and url. It then
 * reloads the custom tab list, records the city name and fires SWITCH_CITY with it. A failed
 * request is ignored, so the tabs keep their old values.
 */
package com.solrovia.account.location;

import android.content.Context;
import android.content.Intent;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.resmodule.CommonConfigURL;

import org.json.JSONObject;

/**
 * Binds the city channel ("native") to the located city: the server gives the city's channel
 * address, which is kept in the channel table, and the city page reloads.
 */
public class LocalTabBusiness {

	public void requestCityBind(final Context context, final String city) {
		final DiscoverBaseRequestor requestor = new DiscoverBaseRequestor(context,
				CommonConfigURL.getCityMenuUrl(city));
		requestor.request(new OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String message) {
				// The parsed reply is read from the requestor captured here, not from r. A reply
				// without a data object leaves the tabs, the city name and the event untouched.
				JSONObject data = requestor.getMyResultJson().optJSONObject("data");
				if (data == null) {
					return;
				}
				// The alias falls back to the requested city and the url to the tab's current one,
				// so a partial reply still rebinds.
				String name = data.optString("alias", city);
				// Both flag values are walked, so the native tab is updated whichever group it
				// sits in.
				for (String flag : new String[]{"1", "0"}) {
					for (DiscoverTab tab : DiscoverTabBusiness.querylistbycondition(context, flag, false)) {
						if ("native".equals(tab.name)) {
							tab.alias = name;
							tab.url = data.optString("url", tab.url);
							DiscoverTabBusiness.updateOrInsert(context, tab);
						}
					}
				}
				// Read again after the writes, so customTabList, which holds the flag 1 tabs,
				// shows the new alias and url.
				DiscoverTab.customTabList = DiscoverTabBusiness.querylistbycondition(context, "1", false);
				Constants.CITY_NAME = name;
				Intent intent = new Intent();
				intent.putExtra("cityName", name);
				SystemEvent.fireEvent(SystemEventConst.SWITCH_CITY, intent);
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String errorMessage) {
			}
		});
	}
}
