/*
 * Fills each row of an industry choice list with one Dictionary entry's dicValue text, taking the
 * inflater and list from MyBaseAdapter and reusing a recycled row's cached TextView through the
 * holder.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.Dictionary;

/**
 * 类描述:行业适配器
 * 
 */
public class IndustryAdapter extends MyBaseAdapter<Dictionary> {
	public IndustryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_industrychoice,
					null);
			viewHolder = new ViewHolder();
			viewHolder.industry_tv = (TextView) convertView
					.findViewById(R.id.item_tv_industry);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the list directly, without any wrapping.
		Dictionary dictionary = list.get(position);

		viewHolder.industry_tv.setText(dictionary.getDicValue());

		return convertView;
	}

	/**
	 * Holds the single text view of a row.
	 */
	protected static class ViewHolder {
		TextView industry_tv;
	}
}
