/*
 * Binds each review into a row with avatar, nickname, creation time, text, star rating and an
 * optional image grid. The grid's visibility is set on every bind, so a recycled row never keeps
 * showing the previous review's images. When the grid is shown, it gets a new
 * GridViewShowImageAdapter filled with that review's image URLs.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.view.RatingBar;

import java.util.List;

/**
 * 发布人评价适配器
 */
public class PublishJudgeAdapter extends MyBaseAdapter<Comment> {

	public PublishJudgeAdapter(Context context) {
		super(context);

	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publishjudge, null);
			viewHolder = new ViewHolder();
			viewHolder.publishjudge_img_head = (ImageView) convertView
					.findViewById(R.id.publishjudge_img_head);
			viewHolder.publishjudge_tv_name = (TextView) convertView
					.findViewById(R.id.publishjudge_tv_name);
			viewHolder.publishjudge_tv_time = (TextView) convertView
					.findViewById(R.id.publishjudge_tv_time);
			viewHolder.publishjudge_tv_comment = (TextView) convertView
					.findViewById(R.id.publishjudge_tv_comment);
			viewHolder.rbStar = (RatingBar) convertView
					.findViewById(R.id.judge_rb_commentnum);
			viewHolder.publishjudge_grd = (GridView) convertView
					.findViewById(R.id.publishjudge_grd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, because convertView may still hold another
		// review's values.
		Comment comment = list.get(position);
		viewHolder.publishjudge_tv_name.setText(comment.getNickname());
		// createTime goes through concatenation, so a null time shows as the text "null".
		viewHolder.publishjudge_tv_time.setText(comment.getCreateTime() + "");
		viewHolder.publishjudge_tv_comment.setText(comment.getContent());
		viewHolder.rbStar.setStar(comment.getRank());
		String imageUrl = "" + comment.getAvatar();

		ImageLoader.getInstance().displayImage(imageUrl,
				viewHolder.publishjudge_img_head, SysApplication.initoptions());
		// 判断评价中是否有图片，有则添加
		if (comment.getListImgURL() != null) {
			// Only a null list hides the grid; an empty non-null list still makes it visible, just
			// with no cells.
			viewHolder.publishjudge_grd.setVisibility(View.VISIBLE);
			List<String> imagelist = comment.getListImgURL();
			// A new adapter on each bind replaces whatever adapter the recycled grid held. Its
			// data is added with clearing set to true and then notified, so the grid redraws with
			// only this review's images.
			GridViewShowImageAdapter adapter = new GridViewShowImageAdapter(
					context, 3);
			viewHolder.publishjudge_grd.setAdapter(adapter);
			adapter.addendData(imagelist, true);
			adapter.notifyDataSetChanged();

		} else {
			viewHolder.publishjudge_grd.setVisibility(View.GONE);
		}
		return convertView;
	}

	protected static class ViewHolder {
		ImageView publishjudge_img_head;
		TextView publishjudge_tv_name;
		TextView publishjudge_tv_time;
		TextView publishjudge_tv_comment;
		RatingBar rbStar;
		GridView publishjudge_grd;
	}
}
