/*
 * Lists Tag names as topic-type cells in item_grid_topictypes, keeping each cell's TextView in a
 * GetView holder stored as the view tag.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.Tag;

public class TopicTypesAdapter extends MyBaseAdapter<Tag> {
	public TopicTypesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		GetView getView;
		// The layout is inflated and the TextView looked up only for new cells; recycled cells
		// return their holder and just get new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_topictypes, null);
			getView = new GetView();
			getView.search_topictype_name = (TextView) convertView.findViewById(R.id.search_topictype_name);//主题类别名称
			convertView.setTag(getView);
		} else {
			getView = (GetView) convertView.getTag();
		}
		getView.search_topictype_name.setText(list.get(position).getTagName());
		return convertView;
	}

	static class GetView {
		TextView search_topictype_name;
	}
}
