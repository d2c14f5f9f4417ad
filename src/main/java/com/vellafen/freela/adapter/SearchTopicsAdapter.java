/*
 * Declares a Topics adapter over MyBaseAdapter whose only setup is passing the context to the base
 * constructor.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellafen.freela.model.Topics;

public class SearchTopicsAdapter extends MyBaseAdapter<Topics> {
	public SearchTopicsAdapter(Context context) {
		super(context);
	}
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}
