/*
 * Binds each ParticipateDetailes entry to a row of the "my received" list, caching the row's child
 * views in a ViewHolder held in the view tag. getMyView inflates only when no recycled view is
 * supplied. It then sets the background image, theme, publisher name and type, and the formatted
 * invalid time. It also sets the tag, a claim-condition label, an activity-type label, and a state
 * shown either as text or as an image. Codes such as "person", "SUIXINLING" or "FREE" are matched
 * exactly and mapped to fixed Chinese labels.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellafen.freela.R;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.view.RoundRectImageView;

public class MyReceivedListAdapter extends MyBaseAdapter<ParticipateDetailes> {

    public MyReceivedListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_newmyreceive_list, null);
            viewHolder = new ViewHolder();
            viewHolder.myreceive_img_bg = (RoundRectImageView) convertView.findViewById(R.id.myreceive_img_bg);//背景图
            // The rounded-image shape settings are applied once here, so recycled rows keep them.
            viewHolder.myreceive_img_bg.setType(2);
            viewHolder.myreceive_img_bg.setRoundBorderRadius(20);
            viewHolder.myreceive_tv_shopname = (TextView) convertView.findViewById(R.id.myreceive_tv_shopname);//主题名称
            viewHolder.myreceive_publishtype = (TextView) convertView.findViewById(R.id.myreceive_publishtype);//主题发布者
            viewHolder.myreceive_publishname = (TextView) convertView.findViewById(R.id.myreceive_publishname);//主题发布者名称
            viewHolder.myreceive_tv_invilitime = (TextView) convertView.findViewById(R.id.myreceive_tv_invilitime);//失效时间
            viewHolder.myreceive_tv_state = (TextView) convertView.findViewById(R.id.myreceive_tv_state);//状态
            viewHolder.myreceive_btn_topictype = (Button) convertView.findViewById(R.id.myreceive_btn_topictype);//发布类型
            viewHolder.myreceive_btn_topictag = (Button) convertView.findViewById(R.id.myreceive_btn_topictag);//标签
            viewHolder.myreceive_img_state = (ImageView) convertView.findViewById(R.id.myreceive_img_state);//状态

            viewHolder.myreceive_tv_rule = (TextView) convertView.findViewById(R.id.myreceive_tv_rule);//随心领  转发领  关注领

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ParticipateDetailes detailes = list.get(position);
        //背景图
        if (!StringUtils.isBlank(detailes.getThumbnail())) {
            String path = "" + detailes.getThumbnail();
            if(path.contains(".gif")){
                Glide.with(context).load(path).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).into(viewHolder.myreceive_img_bg);
            }else {
                Glide.with(context)
                        .load(path)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .thumbnail(0.1f)
                        .into(viewHolder.myreceive_img_bg);

            }
        } else {
            // With no thumbnail, any pending Glide request on the recycled view is cancelled and
            // its drawable removed, so the row cannot keep an image loaded for another item.
            Glide.clear(viewHolder.myreceive_img_bg);
            viewHolder.myreceive_img_bg.setImageDrawable(null);
        }
        //标题，店名
        if (!StringUtils.isBlank(detailes.getTopicTheme())) {
            viewHolder.myreceive_tv_shopname.setText(detailes.getTopicTheme());
        }
        //主题发布者名称
        if (!StringUtils.isBlank(detailes.getPublishName())) {
            viewHolder.myreceive_publishname.setText(detailes.getPublishName());

        }
        //失效时间
        if (!StringUtils.isBlank(detailes.getInvalidTime())) {
            // The invalid time is parsed with strToDate and reformatted with dateToStr before it
            // is shown.
            viewHolder.myreceive_tv_invilitime.setText(TimeUtils.dateToStr(TimeUtils.strToDate(detailes.getInvalidTime())));
        }
        //状态
        if (!StringUtils.isBlank("" + detailes.getState())) {
            if (!TimeUtils.After2(TimeUtils.getStringDate(), detailes.getInvalidTime())) {
                viewHolder.myreceive_tv_state.setVisibility(View.VISIBLE);
                viewHolder.myreceive_img_state.setVisibility(View.GONE);
                viewHolder.myreceive_tv_state.setText("已过期");
            } else {
                if (detailes.getState() == 0) {
                    viewHolder.myreceive_tv_state.setVisibility(View.VISIBLE);
                    viewHolder.myreceive_img_state.setVisibility(View.GONE);
                    viewHolder.myreceive_tv_state.setText("未使用");
                } else {
                    viewHolder.myreceive_tv_state.setVisibility(View.GONE);
                    viewHolder.myreceive_img_state.setVisibility(View.VISIBLE);
                }
            }
        }
        //标签
        if (!StringUtils.isBlank(detailes.getTopicTag())) {
            viewHolder.myreceive_btn_topictag.setText(detailes.getTopicTag());
        }
        //主题发布类型
        if (!StringUtils.isBlank(detailes.getUserType())) {
            // Only the exact value "person" yields 个人; any other non-blank user type is shown as
            // 商家.
            if (StringUtils.isEquals("person", detailes.getUserType())) {
                viewHolder.myreceive_publishtype.setText("个人" + ":");
            } else {
                viewHolder.myreceive_publishtype.setText("商家" + ":");
            }
        }
        //随心领  转发领 关注领
        if (!StringUtils.isBlank(detailes.getTopicCondition())) {
            if (StringUtils.isEquals(detailes.getTopicCondition(), "SUIXINLING")) {
                viewHolder.myreceive_tv_rule.setText("随心领");
            } else if (StringUtils.isEquals(detailes.getTopicCondition(), "ZHUANFALING")) {
                viewHolder.myreceive_tv_rule.setText("转发领");
            } else if (StringUtils.isEquals(detailes.getTopicCondition(), "GUANZHULING")) {
                viewHolder.myreceive_tv_rule.setText("关注领");
            } else if (StringUtils.isEquals(detailes.getTopicCondition(), "ZHULIQIANG")) {
                viewHolder.myreceive_tv_rule.setText("助力抢");
            }
        }
        //领取活动类型
        if (!StringUtils.isBlank(detailes.getTopicType())) {
            if (StringUtils.isEquals("FREE", detailes.getTopicType())) {
                viewHolder.myreceive_btn_topictype.setText("全免费");
            } else if (StringUtils.isEquals("COUPON", detailes.getTopicType())) {
                viewHolder.myreceive_btn_topictype.setText("优惠券");
            } else if (StringUtils.isEquals("PERSONAL", detailes.getTopicType())) {
                viewHolder.myreceive_btn_topictype.setText("个人免费");
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views. The outer adapter can read the private fields because they
     * belong to a nested class.
     */
    protected static class ViewHolder {
        public RoundRectImageView myreceive_img_bg;//主题大图
        private TextView myreceive_tv_shopname;//主题名称
        private TextView myreceive_publishtype;//主题发布类型-个人/商家
        private TextView myreceive_publishname;//主题发布者名称
        private TextView myreceive_tv_invilitime;//失效时间
        private TextView myreceive_tv_state;//当前状态
        private Button myreceive_btn_topictype;//发布类型，全免费，优惠券，个人免费
        private Button myreceive_btn_topictag;//标签
        private ImageView myreceive_img_state;//当前状态

        private TextView myreceive_tv_rule;//规则
    }
}
