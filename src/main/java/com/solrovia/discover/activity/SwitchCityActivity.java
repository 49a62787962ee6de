/*
 * Builds a list of city names from the JSON that WeatherCityUtils keeps, parsed through
 * CityPlusBean. Tapping a row sends the chosen name to the listeners of SWITCH_CITY through
 * SystemEvent and then closes the picker. The choice travels only by that event, not by an
 * activity result.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.City;
import com.solrovia.discover.bean.CityPlusBean;
import com.solrovia.discover.util.WeatherCityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * City picker of the city channel: lists the kept weather cities (WeatherCityUtils); a tap fires
 * SWITCH_CITY with the city's name (the city channel reloads for it) and closes the screen.
 */
public class SwitchCityActivity extends BaseActivity {

	private static final int MODE_NIGHT = 2;

	private List<City> mCities = new ArrayList<City>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_city_activity);
		CommonTitleUtils.setTitle(this, getString(R.string.switch_city_title));
		// Day mode keeps the layout's own colours; only night mode restyles it.
		if (NightModeBusiness.getNightMode()) {
			CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.switch_city_layout), MODE_NIGHT);
		}
		CityPlusBean bean = new CityPlusBean();
		// If the kept text is not valid JSON, the error is only logged and the list stays empty.
		try {
			bean.initDataFromJson(new JSONObject(WeatherCityUtils.read()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (bean.mCitysBean != null) {
			mCities.addAll(bean.mCitysBean);
		}
		// names is filled in the same order as mCities, so a tapped row's position indexes both
		// lists.
		List<String> names = new ArrayList<String>();
		for (City city : mCities) {
			names.add(city.getName());
		}
		ListView list = (ListView) findViewById(R.id.city_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.switch_city_item, R.id.city_name, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("cityName", mCities.get(position).getName());
				SystemEvent.fireEvent(SystemEventConst.SWITCH_CITY, intent);
				finish();
			}
		});
	}
}
