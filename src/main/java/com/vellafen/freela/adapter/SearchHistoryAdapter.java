/*
 * Shows plain search-history strings, one per item_searchhistory row, reusing each row's TextView
 * through a ViewHolder kept in the view tag.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellafen.freela.R;

public class SearchHistoryAdapter extends MyBaseAdapter<String> {
	public SearchHistoryAdapter(Context context) {
		super(context);
	}
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and wired; a recycled row hands back its holder, so the
		// lookup runs once per view.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_searchhistory,null);
			viewHolder = new ViewHolder();
			viewHolder.search_tv_searchhistory = (TextView) convertView.findViewById(R.id.search_tv_searchhistory);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.search_tv_searchhistory.setText(list.get(position));
		return convertView;
	}
	
	protected static class ViewHolder{
		private TextView search_tv_searchhistory;
	}
	
}
