// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Weather endpoints (content "/service"): act=2301 the cities that have weather (the city
 * picker's list, in the order of data/discover_cities.json), act=2302 today's weather of the
 * body's "city" ("市" suffix ignored). Seeded from data/start_weather.json (city -> weather).
 */
public class WeatherApi {

	static JSONArray cities;
	/** city name -> {weather, temperature, wind}. */
	static JSONObject weather;

	static void register() {
		try {
			cities = JSON.parseArray(Backend.read("discover_cities.json"));
			weather = JSON.parseObject(Backend.read("start_weather.json"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Backend.register(Backend.CONTENT, "/service", "2301", WeatherApi::weatherCities);
		Backend.register(Backend.CONTENT, "/service", "2302", WeatherApi::weather);
	}

	/** [{Id, Name, BaiduCityCode, PinYin}] of the cities whose weather is known. */
	static Object weatherCities(Request r) {
		JSONArray list = new JSONArray();
		for (Object o : cities) {
			if (weather.containsKey(((JSONObject) o).getString("Name"))) {
				list.add(o);
			}
		}
		return list;
	}

	/** {city, weather, temperature, wind} of the asked city. */
	static Object weather(Request r) throws ApiError {
		String city = r.param("city");
		if (city == null || city.trim().isEmpty()) {
			throw new ApiError(1, "参数错误");
		}
		city = city.trim();
		if (city.length() > 1 && city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		JSONObject today = weather.getJSONObject(city);
		if (today == null) {
			throw new ApiError(1, "暂无该城市天气");
		}
		JSONObject o = new JSONObject(true);
		o.put("city", city);
		o.putAll(today);
		return o;
	}
}
