/*
 * Turns the home-page JSON response into four lists: banners, categories with sub-items, nearby
 * items, and recommendations. Each parser reads one array under "info". It clears its static list
 * and refills it, then returns that same shared list. Any list returned earlier changes whenever
 * its parser runs again. A missing or null array gives an empty list, and a JSONException gives
 * null after the list has already been cleared.
 */
package com.soldevan.MyJsonData;

import android.util.Log;

import com.soldevan.AppData.Caterory;
import com.soldevan.AppData.More;
import com.soldevan.AppData.PagerData;
import com.soldevan.AppData.Peripheral;
import com.soldevan.AppData.SubData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonHomeData {

	/**
	 * Shared static lists that every call reuses, so callers that keep a reference see later
	 * parses overwrite it.
	 */
	public static List<PagerData> pagerDatas = new ArrayList<PagerData>();
	public static List<Caterory> caterorieDatas = new ArrayList<Caterory>();
	public static List<Peripheral> list = new ArrayList<Peripheral>();
	public static List<More> listMore = new ArrayList<More>();

	public static List<PagerData> ParasePagerData(String jsonData) {
		try {
			pagerDatas.clear();
			JSONObject result = new JSONObject(jsonData);
			// optJSONObject is used here, so a missing "info" gives an empty list; the other
			// parsers use getJSONObject, which throws and so returns null.
			JSONObject info = result.optJSONObject("info");
			// isNull is true both for a missing key and for an explicit JSON null, so the array is
			// read only when present and non-null.
			if (info != null && !info.isNull("advertisement")
					&& info.has("advertisement")) {
				JSONArray Perarray = info.getJSONArray("advertisement");
				for (int i = 0; i < Perarray.length(); i++) {
					JSONObject jsonItem = Perarray.optJSONObject(i);
					String image = jsonItem.optString("image");
					String type = null;
					String address = null;
					if (!jsonItem.isNull("type") && jsonItem.has("type")) {
						type = jsonItem.optString("type");
					}
					if (!jsonItem.isNull("address")
							&& jsonItem.has("address")) {
						address = jsonItem.optString("address");
					}
					// For example, {"info":{"advertisement":[{"image":"a.png"}]}} yields one entry
					// with image "a.png" and null address and type; the constructor takes image,
					// then address, then type.
					pagerDatas.add(new PagerData(image, address, type));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("解析出错", "advertisement-------");
			// pagerDatas is already cleared at this point, so the shared list may be left holding
			// only the items parsed before the error.
			return null;
		}
		return pagerDatas;
	}

	public static List<Caterory> ParaseCateroryData(String jsonData) {
		try {
			caterorieDatas.clear();
			JSONObject result = new JSONObject(jsonData);
			JSONObject info = result.getJSONObject("info");
			if (info != null && !info.isNull("caterory")
					&& info.has("caterory")) {
				JSONArray Cateroryarray = info.getJSONArray("caterory");
				for (int i = 0; i < Cateroryarray.length(); i++) {
					Caterory data = new Caterory();
					JSONObject cateroryItem = Cateroryarray.optJSONObject(i);
					// getString throws when id, image or title is missing, so one incomplete
					// category makes the whole call return null.
					String cateroryId = cateroryItem.getString("id");
					data.setId(cateroryId);
					String image = cateroryItem.getString("image");
					data.setImage(image);
					String title = cateroryItem.getString("title");
					data.setTitle(title);
					// Sub-items are optional; a category without "sub" is still added with no sub
					// data.
					if (!cateroryItem.isNull("sub")
							&& cateroryItem.has("sub")) {
						JSONArray subArray = cateroryItem.getJSONArray("sub");
						for (int j = 0; j < subArray.length(); j++) {
							JSONObject subItem = subArray.optJSONObject(j);
							String id = subItem.getString("id");
							String subj = subItem.getString("title");
							SubData subData = new SubData(id, subj);
							data.AddSubData(subData);
						}
					}
					caterorieDatas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("解析出错", "caterory-------");
			return null;
		}
		return caterorieDatas;
	}

	public static List<Peripheral> ParasePeripheral(String jsonData) {
		try {
			list.clear();
			JSONObject info = new JSONObject(jsonData).getJSONObject("info");
			if (info != null && !info.isNull("peripheral")
					&& info.has("peripheral")) {
				JSONArray Perarray = info.getJSONArray("peripheral");
				for (int i = 0; i < Perarray.length(); i++) {
					Peripheral data = new Peripheral();
					JSONObject jsonItem = Perarray.optJSONObject(i);
					// All three fields are required; any missing one aborts the parse with null.
					data.setId(jsonItem.getString("id"));
					data.setImage(jsonItem.getString("image"));
					data.setTitle(jsonItem.getString("title"));
					list.add(data);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("解析出错", "peripheral-------");
			return null;
		}
		return list;
	}

	public static List<More> ParaseMore(String jsonData) {
		try {
			listMore.clear();
			JSONObject info = new JSONObject(jsonData).getJSONObject("info");
			if (info != null && !info.isNull("recommend")
					&& info.has("recommend")) {
				JSONArray moreDates = info.getJSONArray("recommend");
				for (int i = 0; i < moreDates.length(); i++) {
					More more = new More();
					JSONObject jsonItem = moreDates.optJSONObject(i);
					more.setId(jsonItem.getString("id"));
					more.setTitle(jsonItem.getString("title"));
					more.setImgUrl(jsonItem.getString("image"));
					// Each recommendation needs id, title, image, color and type, and the image
					// value is stored as the item's image URL.
					more.setColor(jsonItem.getString("color"));
					more.setType(jsonItem.getString("type"));
					listMore.add(more);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("解析出错", "recommend-------");
			return null;
		}
		return listMore;
	}

}
