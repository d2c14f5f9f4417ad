/*
 * Parses a response whose data.list array holds user objects into PerUser records; the company
 * variant returns null without parsing.
 */
package com.vellafen.freela.util;

import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**通过 json获取用户信息实现类*/
public class Json_impl implements JsonDateModel {
	/**获取个人相关信息*/
	public List<PerUser> getPerUserInfo(String result) {
		List<PerUser> perUsers = new ArrayList<PerUser>();
		try {
			JSONObject object = new JSONObject(result);
			object = object.getJSONObject("data");
			JSONArray jsonArray = object.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				PerUser perUser = new PerUser(jsonArray.getJSONObject(i));
				perUsers.add(perUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure, including a missing data or list key, yields null rather than a
			// partial list, while an empty list array yields an empty list.
			perUsers = null;
		}
		return perUsers;
	}

	@Override
	public List<CompUser> getCompUserInfo(String result) {
		return null;
	}

	
}
