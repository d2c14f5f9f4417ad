/*
 * Binds Topics awaiting a review to list rows, each showing a use time, theme, tag and a rounded
 * thumbnail. Rows are recycled through a ViewHolder kept in the view tag. Inflation uses the
 * inflater inherited from MyBaseAdapter. The constructor stores the canSeeNum value the caller
 * passes in.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.RoundRectImageView;

/**
 * 待评论适配器
 *
 */
public class NotJudgeAdapter extends MyBaseAdapter<Topics> {


    public int canSeeNum;

    public NotJudgeAdapter(Context context, int canSeeNum) {

        super(context);
        this.canSeeNum = canSeeNum;
    }

    @SuppressWarnings("unused")
    protected static class ViewHolder {
        TextView notJudge_tv_getTime;
        TextView item_notjudge_tv_theme;
        LinearLayout ll_info;
        RoundRectImageView item_notjudge_img_topicsuolue;
        Button myjudge_btn_topictag;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflates with the inherited inflater field, unlike adapters that rebuild it from the
            // parent's context.
            convertView = inflater.inflate(R.layout.item_notjudge, null);
            viewHolder = new ViewHolder();
            viewHolder.item_notjudge_img_topicsuolue = (RoundRectImageView) convertView
                    .findViewById(R.id.item_notjudge_img_topicsuolue);
            // The shape settings are applied once at inflation, so recycled rows keep them.
            viewHolder.item_notjudge_img_topicsuolue.setType(2);
            viewHolder.item_notjudge_img_topicsuolue.setRoundBorderRadius(20);
            viewHolder.notJudge_tv_getTime = (TextView) convertView
                    .findViewById(R.id.item_notjudge_tv_time);
            viewHolder.item_notjudge_tv_theme = (TextView) convertView
                    .findViewById(R.id.item_notjudge_tv_theme);
            viewHolder.myjudge_btn_topictag = (Button) convertView.findViewById(R.id.myjudge_btn_topictag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Topics topic = list.get(position);

        // 使用时间
        if (!StringUtils.isBlank(topic.getUseTime())) {
            // The use time is written only when present; otherwise the row's time is cleared.
            viewHolder.notJudge_tv_getTime.setText("" + topic.getUseTime());
        } else {
            viewHolder.notJudge_tv_getTime.setText("");
        }
        //标题
        viewHolder.item_notjudge_tv_theme.setText(topic.getTopicTheme());
        //标签
        viewHolder.myjudge_btn_topictag.setText(topic.getTopicTag());

        //图片
        String path = ""+topic.getThumbnail();
        // A null thumbnail becomes the string "null" through concatenation, contains no ".gif",
        // and takes the bitmap branch. Paths containing ".gif" load animated. Both branches cache
        // the transformed result and show a 10%-size thumbnail first.
        if(path.contains(".gif")){
            Glide.with(context).load(path).asGif().diskCacheStrategy(DiskCacheStrategy.RESULT).thumbnail(0.1f).into(viewHolder.item_notjudge_img_topicsuolue);
        }else {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f)
                    .into(viewHolder.item_notjudge_img_topicsuolue);

        }
        return convertView;
    }
}
