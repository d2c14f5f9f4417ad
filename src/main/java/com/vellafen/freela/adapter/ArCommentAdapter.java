/*
 * Lists comments with the commenter's avatar, nickname, reformatted time and content. Rows are
 * reused through a ViewHolder kept in the view's tag.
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
import com.vellafen.freela.util.TimeUtils;

public class ArCommentAdapter extends MyBaseAdapter<Comment> {

    public ArCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ar_getsuc, null);
            holder = new ViewHolder();
            holder.commentItemImg = (ImageView) convertView.findViewById(R.id.ar_comment_headimg);
            holder.commentNickname = (TextView) convertView.findViewById(R.id.comment_name_tv);
            holder.commentItemTime = (TextView) convertView.findViewById(R.id.comment_time_tv);
            holder.commentItemContent = (TextView) convertView.findViewById(R.id.comment_conent_tv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        Comment topic = this.list.get(position);

        // The creation time string is parsed with strToDate and then re-formatted with dateToStr
        // for display.
        holder.commentItemTime.setText(TimeUtils.dateToStr(TimeUtils.strToDate(topic.getCreateTime())));
        holder.commentItemContent.setText(topic.getContent());
        holder.commentNickname.setText(topic.getNickname());

        // The empty-string prefix means the loader always receives a non-null string, even when no
        // avatar is set.
        String imageUrl = "" + list.get(position).getAvatar();

        // Uses the app-wide display options from SysApplication, as the other avatar lists do.
        ImageLoader.getInstance().displayImage(imageUrl,holder.commentItemImg, SysApplication.initoptions());

        return convertView;
    }

    protected static class ViewHolder {

        ImageView commentItemImg;
        TextView commentNickname;
        TextView commentItemTime;
        TextView commentItemContent;
    }
}
