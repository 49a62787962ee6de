/*
 * Fills a card from its JSON object and builds one SoftBean for each entry of softs; through opt*,
 * absent fields default to an empty string or 0.
 */
package com.solrovia.cardsmodule.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One card of a card list: its title, placement id, layout (showType 3 list, 4 two-column list,
 * 7 sliding picture, others banner) and the apps it recommends.
 */
public class CardsBean implements Serializable {

	public String name;
	public int placeId;
	public int showType;
	public List<SoftBean> softList = new ArrayList<SoftBean>();

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		name = jsonObject.optString("name");
		placeId = jsonObject.optInt("placeid");
		showType = jsonObject.optInt("showtype");
		// A missing softs array leaves softList empty, and ACardView then reports the card as
		// having nothing to show.
		JSONArray array = jsonObject.optJSONArray("softs");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SoftBean bean = new SoftBean();
				// getJSONObject throws JSONException when an entry is not an object, which ends
				// the parse with the earlier apps already added.
				bean.initDataFromJson(array.getJSONObject(i));
				softList.add(bean);
			}
		}
	}
}
