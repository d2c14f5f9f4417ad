/*
 * Renders a ranked bar chart, one column per MapData entry. Each column shows a 1-based rank, the
 * publisher name, the collect count, an avatar from the chart URL, and a bar whose height is the
 * entry's count as a share of maxNum. Column width depends on the list size, so one to four
 * entries fill the screen width. Each bind picks a random style index, and that index colours the
 * rank background, the bar and the rank text together.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.vellafen.freela.R;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class ARLikePkListAdapter extends MyBaseAdapter<MapData> {

    /**
     * The count that maps to a full bar, that is, 90% of a 180dp area. A count above it makes the
     * bar taller than that.
     */
    private int maxNum;

    public ARLikePkListAdapter(Context context,int maxNum) {
        super(context);
        this.maxNum = maxNum;
    }

    /**
     * Bar and rank-text colours. They are paired by index with the rank backgrounds below, but
     * only indexes 0 to 2 are ever chosen.
     */
    private static final int colors[] = new int[]{R.color.arpk_color1, R.color.arpk_color2, R.color.arpk_color3, R.color.arpk_color4, R.color.arpk_color5, R.color.arpk_color6};
    private static final int drawables[] = new int[]{R.drawable.arpk_num_bak1, R.drawable.arpk_num_bak2, R.drawable.arpk_num_bak3, R.drawable.arpk_num_bak4, R.drawable.arpk_num_bak5, R.drawable.arpk_num_bak6};

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_arpk_list, null);
            holder = new ViewHolder();
            holder.tvTopicCollectnum = (TextView) convertView
                    .findViewById(R.id.tv_topic_collectnum);
            holder.tvTopicPublishername = (TextView) convertView
                    .findViewById(R.id.tv_topic_publishername);
            holder.tvTopicPaiming = (TextView) convertView
                    .findViewById(R.id.tv_topic_paiming);
            holder.img_topicapiming_back=(ImageView)convertView.findViewById(R.id.img_topicapiming_back);
            holder.cimgTopicPublishericon = (CircleImageView) convertView.findViewById(R.id.img_topic_publishericon);
            holder.ll_zhuzhuangnum=(LinearLayout)convertView.findViewById(R.id.ll_zhuzhuangnum);
            holder.ll_quanbu=(LinearLayout)convertView.findViewById(R.id.ll_quanbu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MapData topic = this.list.get(position);
        // A new Random on each bind means a recycled or scrolled-back row can change colour.
        // nextInt(3) gives 0, 1 or 2.
        Random rand = new Random();
        int randomNum = rand.nextInt(3);


        // The collect count is also parsed with Integer.parseInt below for the bar height, so when
        // present it has to be a numeric string there.
        if (StringUtils.isNotBlank(topic.getCollectNum())) {
            holder.tvTopicCollectnum.setTextColor(Color.WHITE);
            holder.tvTopicCollectnum.setText(""+topic.getCollectNum());
        }

        // The same randomNum indexes colors and drawables, so the rank background, bar and rank
        // text always share one style.
        holder.img_topicapiming_back.setBackgroundResource(drawables[randomNum]);

        if (StringUtils.isNotBlank(topic.getTopicPublisher())) {

            holder.tvTopicPublishername.setText(topic.getTopicPublisher());
        }

        // Rank is the position plus one, so the list order sets the ranking.
        holder.tvTopicPaiming.setText((position+1)+"");

        LinearLayout.LayoutParams param;

        // Column width is screen width divided by the entry count, up to four columns. For
        // example, on a 1080px screen, 2 entries get 540px each and 5 or more get 270px each, so
        // only four fit on screen at once.
        if (list.size()==1) {
            param= new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(context), LinearLayout.LayoutParams.MATCH_PARENT);
        }else if (list.size()==2) {
            param= new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(context)/2, LinearLayout.LayoutParams.MATCH_PARENT);
        }else if (list.size()==3) {
            param= new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(context)/3, LinearLayout.LayoutParams.MATCH_PARENT);
        }else {
            param= new LinearLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(context)/4, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        holder.ll_quanbu.setLayoutParams(param);

        // Bar height scales with this entry's count relative to the maximum
        int collectNum = StringUtils.isNotBlank(topic.getCollectNum()) ? Integer.parseInt(topic.getCollectNum()) : 0;
        // 180dp is converted to pixels, 90% of it is split by maxNum, and the result is multiplied
        // by this count. At 3x density that is 540 × 0.9 = 486. With maxNum 10 and a count of 5,
        // the bar is 48.6 × 5 = 243px.
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (((ScreenUtils.dip2px(context, 180.0F)*0.9)/maxNum)*collectNum));
        // Bottom gravity makes bars grow upward from a shared baseline.
        param1.gravity = Gravity.BOTTOM;

        holder.ll_zhuzhuangnum.setLayoutParams(param1);
        holder.ll_zhuzhuangnum.setBackgroundResource(colors[randomNum]);

        Resources resource = (Resources) context.getResources();
        // Loads the same colour resource as a ColorStateList so that the rank number matches its
        // bar.
        ColorStateList csl = resource.getColorStateList(colors[randomNum]);
        if (csl != null)
            holder.tvTopicPaiming.setTextColor(csl);

        if (StringUtils.isNotBlank(topic.getDetilschartUrl())) {

            // The circular publisher icon shows the chart URL image through Universal Image
            // Loader, and only when that URL is non-blank.
            ImageAware imageAware = new ImageViewAware(holder.cimgTopicPublishericon, false);
            ImageLoader.getInstance().displayImage(topic.getDetilschartUrl(), imageAware);
        }

        return convertView;
    }

    protected static class ViewHolder {

        private TextView tvTopicCollectnum;
        private TextView tvTopicPublishername;
        private TextView tvTopicPaiming;
        private CircleImageView cimgTopicPublishericon;
        private ImageView img_topicapiming_back;
        private LinearLayout ll_zhuzhuangnum,ll_quanbu;
    }
}
