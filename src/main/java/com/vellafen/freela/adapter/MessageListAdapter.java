/*
 * Binds each MsgPush in the list kept by MyBaseAdapter to a message row with three text fields:
 * type label, content and creation time. A row is inflated once and its TextViews are cached in a
 * holder for reuse when the view is recycled.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.MsgPush;
import com.vellafen.freela.util.StringUtils;

/**
 * 类描述:我的消息列表适配器
 * 
 */
public class MessageListAdapter extends MyBaseAdapter<MsgPush> {
	public MessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listmessage, null);
			viewHolder = new ViewHolder();
			viewHolder.message_tv_msgtype = (TextView) convertView
					.findViewById(R.id.message_tv_msgtype);
			viewHolder.message_tv_msgcontent = (TextView) convertView
					.findViewById(R.id.message_tv_msgcontent);
			viewHolder.message_tv_createtime = (TextView) convertView
					.findViewById(R.id.message_tv_createtime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry, or a blank field, leaves the recycled row's earlier text cleared
		// rather than in place.
		viewHolder.message_tv_msgtype.setText("");
		viewHolder.message_tv_msgcontent.setText("");
		viewHolder.message_tv_createtime.setText("");
		// Each field is filled by its own test, so a message with content but no time shows the
		// content and leaves the time field empty.
		if (list.get(position) != null) {
			if (!StringUtils.isBlank(list.get(position).getMsgTypeString())) {
				viewHolder.message_tv_msgtype.setText(list.get(position)
						.getMsgTypeString());// 消息类型
			}

			if (!StringUtils.isBlank(list.get(position).getMsgContent())) {
				viewHolder.message_tv_msgcontent.setText(list.get(position)
						.getMsgContent());// 消息内容
			}

			if (!StringUtils.isBlank(list.get(position).getCreateTime())) {

				viewHolder.message_tv_createtime.setText(list.get(position)
						.getCreateTime());// 时间
			}

		}

		return convertView;
	}

	/**
	 * Holds the three text views found once per inflated row.
	 */
	protected static class ViewHolder {
		TextView message_tv_msgtype;
		TextView message_tv_msgcontent;
		TextView message_tv_createtime;
	}
}
