/*
 * Shows a publisher's comments as rows of avatar, nickname, comment text and creation time. A
 * ViewHolder kept in each row's tag lets recycled rows reuse their looked-up views. Every field is
 * set on each bind, so no value from an earlier comment stays on a reused row.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.SysApplication;

/**
 * 发布人的评论页面的评论适配器
 */
public class PublishiCommentAdapter extends MyBaseAdapter<Comment> {

	public PublishiCommentAdapter(Context context) {
		super(context);

	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.publishcomment_img_head = (ImageView) convertView
					.findViewById(R.id.publishcomment_img_head);
			viewHolder.publishcomment_tv_name = (TextView) convertView
					.findViewById(R.id.publishcomment_tv_name);
			viewHolder.publishcomment_tv_comment = (TextView) convertView
					.findViewById(R.id.publishcomment_tv_comment);
			viewHolder.publishcomment_tv_creattime = (TextView) convertView
					.findViewById(R.id.publishcomment_tv_creattime);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row's comment is fetched once and read for all four fields, rather than indexing the
		// list for each one.
		Comment comment = list.get(position);
		viewHolder.publishcomment_tv_name.setText(comment.getNickname());
		viewHolder.publishcomment_tv_comment.setText(comment.getContent());
		// The avatar is concatenated with "" so a null value becomes the text "null" before it
		// reaches the loader; createTime, unlike in the review adapter, is set directly without
		// conversion.
		ImageLoader.getInstance().displayImage(comment.getAvatar() + "",
				viewHolder.publishcomment_img_head, SysApplication.initoptions());
		viewHolder.publishcomment_tv_creattime.setText(comment.getCreateTime());
		return convertView;
	}

	protected static class ViewHolder {
		ImageView publishcomment_img_head;
		TextView publishcomment_tv_name;
		TextView publishcomment_tv_comment;
		TextView publishcomment_tv_creattime;

	}

}
