/*
 * Binds each reply as a row of avatar, reply text, time and replier name, reusing looked-up views
 * through a ViewHolder stored in the row's tag. Every field is written on each bind, and blank
 * values are cleared, so a recycled row never shows an earlier reply's data.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圈子回复适配器
 */
public class ReplyAdapter extends MyBaseAdapter<Comment> {

	public ReplyAdapter(Context context) {
		super(context);

	}

	/**
	 * Binds one reply row. Each field is written with its value when not blank, and cleared
	 * otherwise.
	 */
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is created and stored in the tag only for a freshly inflated row; later binds
		// of a recycled row read it back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reply_item, null);
			viewHolder.replyAvator = (CircleImageView) convertView
					.findViewById(R.id.replyAvator);
			viewHolder.replyContent = (TextView) convertView
					.findViewById(R.id.replyContent);
			viewHolder.replyername = (TextView) convertView
					.findViewById(R.id.replyername);
			viewHolder.replaytime = (TextView) convertView
					.findViewById(R.id.replaytime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row's comment is fetched once and read for every field below.
		Comment comment = list.get(position);
		// The else branch matters because convertView may be a recycled row still holding another
		// reply's text; without it, a blank field would show the old value.
		if (!StringUtils.isBlank(comment.getContent()))
			viewHolder.replyContent.setText(comment.getContent() + "");
		else
			viewHolder.replyContent.setText("");
		if (!StringUtils.isBlank(comment.getCreateTime()))
			viewHolder.replaytime.setText(comment.getCreateTime() + "");
		else
			viewHolder.replaytime.setText("");
		// A blank avatar is passed as no URI, which clears the image instead of requesting the URL "null".
		if (!StringUtils.isBlank(comment.getAvatar()))
			ImageLoader.getInstance().displayImage(comment.getAvatar() + "",
					viewHolder.replyAvator, SysApplication.initoptions());
		else
			ImageLoader.getInstance().displayImage(null,
					viewHolder.replyAvator, SysApplication.initoptions());
		if (!StringUtils.isBlank(comment.getNickname()))
			viewHolder.replyername.setText(comment.getNickname() + "");
		else
			viewHolder.replyername.setText("");

		return convertView;
	}

	/**
	 * The fields are private, but getMyView can still read and write them because an enclosing
	 * class may access its nested class's private members.
	 */
	protected static class ViewHolder {
		private CircleImageView replyAvator;//回复人的头像
		private TextView replyContent;//回复的文本的内容
		private TextView replaytime;//回复的时间
		private TextView replyername;//回复人的名字
	}

}
