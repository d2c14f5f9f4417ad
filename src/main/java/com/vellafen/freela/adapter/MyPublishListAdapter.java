/*
 * Binds each Topics entry in the inherited list to a row of the "my published" list, and reuses
 * rows through a ViewHolder kept in the view's tag. getMyView inflates and looks up the child
 * views only when no recycled view is given. It then fills them from the topic: the thumbnail
 * through Glide, the day and month of creation, the tag, and a status label derived from state,
 * start and end times and counts. It also sets the received and total counts with a progress bar,
 * the red-packet, share and comment counts, and a title. The list, context and inflater fields
 * come from MyBaseAdapter.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.view.RoundCornerProgressBar;
import com.vellafen.freela.view.RoundRectImageView;

public class MyPublishListAdapter extends MyBaseAdapter<Topics> {

    public MyPublishListAdapter(Context context) {
        super(context);
    }

    /**
     * Called for each visible row. The ViewHolder stored with setTag on first inflation is read
     * back with getTag when convertView is recycled, so findViewById runs once per row view
     * instead of once per bind.
     */
    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Replaces the inherited inflater with one built from the parent's context before
            // inflating.
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_newmypublic_list,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.mypublic_tv_topicreceivenum = (TextView) convertView.findViewById(R.id.mypublic_tv_topicreceivenum);//领取数
            viewHolder.mypublish_btn_topictag = (Button) convertView.findViewById(R.id.mypublish_btn_topictag);//主题标签
            viewHolder.show_time_day = (TextView) convertView.findViewById(R.id.show_time_day);//天
            viewHolder.show_time_month = (TextView) convertView.findViewById(R.id.show_time_month);//月
            viewHolder.mypublic_tv_shopname = (TextView) convertView.findViewById(R.id.mypublic_tv_shopname);//主题名称
            viewHolder.mypublic_tv_actitystate = (TextView) convertView.findViewById(R.id.mypublic_tv_actitystate);//活动状态
            viewHolder.mypublic_tv_red = (TextView) convertView.findViewById(R.id.mypublic_tv_red);
            viewHolder.mypublic_tv_share = (TextView) convertView.findViewById(R.id.mypublic_tv_share);
            viewHolder.mypublic_tv_comment = (TextView) convertView.findViewById(R.id.mypublic_tv_comment);
            viewHolder.mypublic_img_bg = (RoundRectImageView) convertView.findViewById(R.id.mypublic_img_bg);//背景图
            // The image view's shape settings are applied only here, at inflation, so every
            // recycled row keeps them without setting them up again on each bind.
            viewHolder.mypublic_img_bg.setType(2);
            viewHolder.mypublic_img_bg.setRoundBorderRadius(20);
            viewHolder.mypublic_tv_topicnum = (TextView) convertView.findViewById(R.id.mypublic_tv_topicnum);//发布数量
            viewHolder.mypublic_progress_rate = (RoundCornerProgressBar) convertView.findViewById(R.id.mypublic_progress_rate);//进度条
            viewHolder.mypublic_tv_starttime = (TextView) convertView.findViewById(R.id.mypublic_tv_starttime);//开始时间
            viewHolder.mypublic_tv_endtime = (TextView) convertView.findViewById(R.id.mypublic_tv_endtime);//结束时间
            viewHolder.mypublic_tv_line = (TextView) convertView.findViewById(R.id.mypublic_tv_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // topics and list.get(position) are the same entry; the image block below reads it through
        // list.get(position) directly.
        final Topics topics = list.get(position);
        //图片
        if(list.get(position).getThumbnail()!=null){
            // Concatenating with "" turns the thumbnail into a String. A path containing ".gif" is
            // loaded as an animated GIF and any other as a still bitmap; both cache the
            // transformed result on disk and show a 10%-size thumbnail first.
            String path = ""+list.get(position).getThumbnail();
            if(path.contains(".gif")){
                Glide.with(context).load(path).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).into(viewHolder.mypublic_img_bg);
            }else {
                Glide.with(context)
                        .load(path)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .thumbnail(0.1f)
                        .into(viewHolder.mypublic_img_bg);

            }
        }
        //发布时间
        if(topics != null){
            if(topics.getCreateTime() != null){
                // createTime is parsed twice, once by TimeUtils.getDay and once by getMonth1, and
                // each result gets its own unit suffix for its own view.
                String createTime = TimeUtils.getDay(topics.getCreateTime());
                viewHolder.show_time_day.setText(createTime + "日");
            }
            if(topics.getCreateTime() != null){
                String createTime = TimeUtils.getMonth1(topics.getCreateTime());
                viewHolder.show_time_month.setText(createTime + "月");
            }
            //标签
            if(!StringUtils.isBlank(topics.getTopicTag())){
                viewHolder.mypublish_btn_topictag.setText(topics.getTopicTag());
            }
            //活动状态
            if(topics.getState() == 0){
                viewHolder.mypublic_tv_actitystate.setText("草稿");
            }else if(topics.getState() == 1) {
                viewHolder.mypublic_tv_actitystate.setText("进行中");
                //开始时间大于当时时间
                if(topics.getStartTime() != null && !StringUtils.isBlank(topics.getStartTime())){
                    // Compares startTime with the current time string from
                    // TimeUtils.getStringDate; 未开始 is shown when After2 returns false for that
                    // pair.
                    if(!TimeUtils.After2(topics.getStartTime(),TimeUtils.getStringDate())){
                        viewHolder.mypublic_tv_actitystate.setText("未开始");
                    }
                }
                //结束时间小于当前的时间
                if(topics.getEndTime() != null){
                    // The end time is the first argument here, and 已结束 is shown when After2
                    // returns true.
                    if(TimeUtils.After2(topics.getEndTime(),TimeUtils.getStringDate())){
                        viewHolder.mypublic_tv_actitystate.setText("已结束");
                    }
                }
                //领取数量等于发布数量
                if(!StringUtils.isBlank(""+topics.getReceiveNum()) && topics.getTopicNum()!=null && !StringUtils.isBlank(""+topics.getTopicNum())){
                    if(topics.getReceiveNum() == topics.getTopicNum()){
                        viewHolder.mypublic_tv_actitystate.setText("抢光了");
                    }
                }
            }else if(topics.getState() == 2){
                viewHolder.mypublic_tv_actitystate.setText("已撤回");
            }else if(topics.getState() == 3){
                viewHolder.mypublic_tv_actitystate.setText("已屏蔽");
            }else if(topics.getState() == 4){
                // State 4 starts from an empty label and can only become 已结束 or 抢光了, with the same
                // precedence as in state 1.
                viewHolder.mypublic_tv_actitystate.setText("");
                //结束时间小于当前的时间
                if(topics.getEndTime() != null){
                    if(TimeUtils.After2(topics.getEndTime(),TimeUtils.getStringDate())){
                        viewHolder.mypublic_tv_actitystate.setText("已结束");
                    }
                }
                //领取数量等于发布数量
                if(!StringUtils.isBlank(""+topics.getReceiveNum()) && topics.getTopicNum()!=null && !StringUtils.isBlank(""+topics.getTopicNum())){
                    if(topics.getReceiveNum() == topics.getTopicNum()){
                        viewHolder.mypublic_tv_actitystate.setText("抢光了");
                    }
                }
            }
            //领取份数
            if(!StringUtils.isBlank(""+topics.getReceiveNum()) && !StringUtils.isBlank(""+topics.getTopicNum())){
                // The received count goes both to its text view and to the progress bar. The bar's
                // maximum is set in the next block, and only when getTopicNum is non-null.
                viewHolder.mypublic_tv_topicreceivenum.setText("" + topics.getReceiveNum());
                viewHolder.mypublic_progress_rate.setProgress(topics.getReceiveNum());
            }
            if(!StringUtils.isBlank(""+topics.getReceiveNum()) && !StringUtils.isBlank(""+topics.getTopicNum())){
                if(topics.getTopicNum()!=null){
                    viewHolder.mypublic_progress_rate.setMax(topics.getTopicNum().intValue());
                    viewHolder.mypublic_tv_topicnum.setText("" + topics.getTopicNum());
                }
            }
            //红包
            if(!StringUtils.isBlank(""+topics.getPv())){
                viewHolder.mypublic_tv_red.setText(""+topics.getPv());
            }
            //分享数
            if(!StringUtils.isBlank(""+topics.getTransformNum())){
                viewHolder.mypublic_tv_share.setText(""+topics.getTransformNum());
            }
            //评论数
            if(!StringUtils.isBlank(""+topics.getCommentCount())){
                viewHolder.mypublic_tv_comment.setText(""+topics.getCommentCount());
            }

            //标题商家名称
            if(topics.getStartTime() != null && !StringUtils.isBlank(topics.getStartTime()) && !StringUtils.isEquals(topics.getStartTime(),"")){
                viewHolder.mypublic_tv_shopname.setText(list.get(position).getTopicTheme());
            }else {
                viewHolder.mypublic_tv_shopname.setText("[" + topics.getNickName() + "]" + list.get(position).getTopicTheme());
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation and stored in the row view's tag.
     */
    static class ViewHolder {
        public RoundRectImageView mypublic_img_bg;
        public Button mypublish_btn_topictag;
        public TextView mypublic_tv_actitystate;//活动状态
        public TextView mypublic_tv_topicnum;//主题发布数量
        public TextView mypublic_tv_topicreceivenum;//主题领取数量
        public TextView mypublic_tv_shopname;//主题，商家名称
        public TextView mypublic_tv_starttime;//开始时间
        public TextView mypublic_tv_endtime;//结束时间
        public TextView mypublic_tv_line;
        public TextView mypublic_tv_process;
        public RoundCornerProgressBar mypublic_progress_rate;//进度条
        public TextView show_time_day;
        public TextView show_time_month;
        public TextView mypublic_tv_red;//红包
        public TextView mypublic_tv_share;//分享
        public TextView mypublic_tv_comment;//评论
    }
}
