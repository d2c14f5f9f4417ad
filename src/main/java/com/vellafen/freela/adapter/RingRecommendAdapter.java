/*
 * Shows recommended topics as rows with the poster's avatar and nickname, publish time, theme,
 * description, start-to-end time span and thumbnail. Tapping the avatar opens
 * CompAndPersonInfoActivity with the poster's user type and id as extras. Views are looked up once
 * per inflated row and kept in a ViewHolder in the row's tag.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.TimeUtils;

/**
 * 圈子界面的“推荐”的适配器
 */
public class RingRecommendAdapter extends MyBaseAdapter<Topics> {

    public RingRecommendAdapter(Context context) {
        super(context);

    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringrecommend, null);
            viewHolder = new ViewHolder();
            viewHolder.fragment_recommend_nickname = (TextView) convertView.findViewById(R.id.fragment_recommend_nickname);

            viewHolder.image_person_circle = (ImageView) convertView.findViewById(R.id.image_person_circle);
            viewHolder.fragment_recommend_pertime = (TextView) convertView.findViewById(R.id.fragment_recommend_pertime);

            viewHolder.fragment_recommend_desrib = (TextView) convertView.findViewById(R.id.fragment_recommend_desrib);
            viewHolder.fragment_recommend_title = (TextView) convertView.findViewById(R.id.fragment_recommend_title);

            viewHolder.fragment_recommend_time = (TextView) convertView.findViewById(R.id.fragment_recommend_time);
            viewHolder.fragment_recommend_img = (ImageView) convertView.findViewById(R.id.fragment_recommend_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The topic is fetched once for binding, while the click listener below reads the list
        // again at click time.
        Topics topic = list.get(position);


        viewHolder.fragment_recommend_title.setText(topic.getTopicTheme());
        viewHolder.fragment_recommend_nickname.setText(topic.getNickName());
        // The creation time string is parsed to a date and formatted back through TimeUtils, so
        // the shown format follows dateToStr rather than the raw text.
        viewHolder.fragment_recommend_pertime.setText(TimeUtils.dateToStr(TimeUtils.strToDate(topic.getCreateTime())));//发布
        // Both ends use the "MM/dd HH:mm" pattern and are joined by an em dash, so each end shows
        // month, day, hour and minute with no year.
        viewHolder.fragment_recommend_time.setText(TimeUtils.getSepreatString(topic.getStartTime(),"MM/dd HH:mm")
                +"—"+ TimeUtils.getSepreatString(topic.getEndTime(),"MM/dd HH:mm"));//mm/dd hh:mm

        viewHolder.fragment_recommend_desrib.setText(topic.getDescription());
        // Concatenation turns a null avatar or thumbnail into the text "null" before it reaches
        // the loader.
        String imageUrl = topic.getAvatar() + "";

        ImageLoader.getInstance().displayImage(imageUrl,
                viewHolder.image_person_circle, SysApplication.initoptions());
        String imageUrl2 = topic.getThumbnail() + "";

        ImageLoader.getInstance().displayImage(imageUrl2,
                viewHolder.fragment_recommend_img, SysApplication.initoptions());

        // A new listener is attached on every bind and replaces the one a recycled row carried, so
        // the click always belongs to the row's current position.
        viewHolder.image_person_circle
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转到发布人的信息界面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
						// The item is read at click time through the captured position, so if the
						// list changed after binding, the extras come from whatever item now sits
						// at that index. The id is sent as a string and the type as getUserType
						// returns it.
						intent.putExtra("pubType",
								list.get(position).getUserType());
						intent.putExtra("pubId", list.get(position)
                                .getUserId() + "");
                        intent.putExtras(bundle);
                        intent.setClass(context,
                                CompAndPersonInfoActivity.class);
                        // The activity is started from the context inherited from MyBaseAdapter.
                        context.startActivity(intent);

                    }
                });
        return convertView;
    }

    static class ViewHolder {
        private ImageView image_person_circle;//发布人的头像
        private TextView fragment_recommend_nickname;//发布人的姓名
        private TextView fragment_recommend_pertime;//发布时间
        private TextView fragment_recommend_desrib;//圈子的描述

        private TextView fragment_recommend_title;//圈子的标题
        private TextView fragment_recommend_time;//圈子时间跨度
        private ImageView fragment_recommend_img;//圈子的图片

    }

}
