/*
 * Callback receiving an already-extracted JSONObject; it has no error method.
 */
package com.vellafen.freela.tools;

import org.json.JSONObject;

public interface TopicRequestListener {
	public void requestSuccess(JSONObject data);
}
