/*
 * Shows one topic as a card: fillData loads the card image and fills one of two alternative
 * layouts from a Topics object. The three-argument constructor, which the other two chain to,
 * inflates card_item into this view and looks up every child once. fillData picks the layout by
 * whether the topic has an id. A topic with an id gets the detailed card with rule badge, counts,
 * progress and resized background; a topic without one gets the simple title-and-views card. The
 * caller must call fillData after construction, once per topic shown.
 */
package com.vellafen.freela.cardslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.RoundCornerProgressBar;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {
    /**
     * Kept from construction so fillData can measure the screen when sizing the background.
     */
    private Context contexts;

    private FrameLayout carditem_ll_background;
    private RoundCornerProgressBar card_rcpb_progress;
    /**
     * The detailed and simple layouts are alternatives, and fillData makes exactly one of them
     * VISIBLE and the other GONE.
     */
    private LinearLayout card_ll_background;
    private LinearLayout card_ll_backgrounds;

    private TextView card_tv_topicreceivenum;
    private TextView card_tv_topicnum;
    private TextView card_topic_theme;
    private TextView tv_topicpvnum;
    private Button mypublish_btn_topictag;
    public  ImageView card_img_topicrule;
    public  ImageView imageView;

    /**
     * These belong to the simple layout shown when the topic has no id.
     */
    private TextView card_topic_themes;
    private TextView tv_topicpvnums;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every field is looked up here, so the card_item layout must contain each id or the later
     * calls in fillData fail on null.
     */
    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.contexts = context;
        inflate(context, R.layout.card_item, this);
        card_rcpb_progress = (RoundCornerProgressBar) findViewById(R.id.card_rcpb_progress);
        carditem_ll_background = (FrameLayout) findViewById(R.id.carditem_ll_background);
        card_ll_background = (LinearLayout) findViewById(R.id.card_ll_background);
        card_ll_backgrounds = (LinearLayout) findViewById(R.id.card_ll_backgrounds);

        card_tv_topicreceivenum = (TextView) findViewById(R.id.card_tv_topicreceivenum);//领取份数
        mypublish_btn_topictag = (Button) findViewById(R.id.mypublish_btn_topictag);
        card_img_topicrule = (ImageView) findViewById(R.id.card_img_topicrule);
        card_topic_themes = (TextView) findViewById(R.id.card_topic_themes);
        card_topic_theme = (TextView) findViewById(R.id.card_topic_theme);
        card_tv_topicnum = (TextView) findViewById(R.id.card_tv_topicnum);
        imageView = (ImageView) findViewById(R.id.card_image_view);
        tv_topicpvnums= (TextView) findViewById(R.id.tv_topicpvnums);
        tv_topicpvnum= (TextView) findViewById(R.id.tv_topicpvnum);
    }

    /**
     * Fields that are blank are skipped rather than cleared, so a reused view keeps the text it
     * showed for an earlier topic.
     */
    public void fillData(Topics topics) {

        // FilePath2 wins over Thumbnail, and if both are blank no image is requested and the
        // ImageView keeps its current content.
        if (!StringUtils.isBlank(topics.getFilePath2())) {
            String url2 = "" ;
            url2 = url2 + topics.getFilePath2();
            // Paths without "http" anywhere in them are treated as relative and prefixed with a
            // fixed host.
            if(!topics.getFilePath2().contains("http")){
                url2 = "http://www.card-images.example" + topics.getFilePath2();
            }
            ImageLoader.getInstance().displayImage(url2, imageView);
        } else if (!StringUtils.isBlank(topics.getThumbnail())) {
            String url2 = "";
            url2 = url2 + topics.getThumbnail();
            if(!topics.getThumbnail().contains("http")){
                url2 = "http://www.card-images.example" + topics.getThumbnail();
            }

            ImageLoader.getInstance().displayImage(url2, imageView);
        }

        // A non-null, non-blank topic id selects the detailed layout, and everything else falls to
        // the simple layout below.
        if (topics.getTopicId() != null && !StringUtils.isBlank(topics.getTopicId() + "")) {
            card_ll_background.setVisibility(View.VISIBLE);
            card_ll_backgrounds.setVisibility(View.GONE);

            //规则
            if (!StringUtils.isBlank(topics.getTopicCondition())) {
                // Only these four condition codes change the badge, and any other value leaves its
                // background as it was.
                if (StringUtils.isEquals(topics.getTopicCondition(), "SUIXINLING")) {
                    card_img_topicrule.setBackgroundResource(R.drawable.carditem_suixinling);
                } else if (StringUtils.isEquals(topics.getTopicCondition(), "ZHUANFALING")) {
                    card_img_topicrule.setBackgroundResource(R.drawable.carditem_zhuanfaling);
                } else if (StringUtils.isEquals(topics.getTopicCondition(), "GUANZHULING")) {
                    card_img_topicrule.setBackgroundResource(R.drawable.carditem_guanzhuling);
                } else if (StringUtils.isEquals(topics.getTopicCondition(), "ZHULIQIANG")) {
                    card_img_topicrule.setBackgroundResource(R.drawable.carditem_zhuliqiang);
                }
            }

            //活动
            if (!StringUtils.isBlank(topics.getTopicTheme())) {
                card_topic_theme.setText(topics.getTopicTheme());
            }

            //已领取份数
            if (!StringUtils.isBlank(topics.getReceiveNum() + "")) {
                card_tv_topicreceivenum.setText(topics.getReceiveNum() + "");
            }

            //赠送总份数
            if (!StringUtils.isBlank(topics.getTopicNum() + "")) {
                card_tv_topicnum.setText(topics.getTopicNum() + "");
            }


            //标签
            if (!StringUtils.isBlank(topics.getTopicTag())) {
                mypublish_btn_topictag.setText(topics.getTopicTag());
            }

            //进度条
            if(topics.getReceiveNum() != null && topics.getTopicNum() != null
                    && !StringUtils.isBlank(topics.getReceiveNum()+"") && !StringUtils.isBlank(topics.getTopicNum()+"")){
                card_rcpb_progress.setMax(topics.getTopicNum().intValue());
                card_rcpb_progress.setProgress(topics.getReceiveNum());
            }

            //热度
            if(!StringUtils.isBlank(""+topics.getPv())){
                tv_topicpvnum.setText(""+topics.getPv());
            }

            //大小
            ViewGroup.LayoutParams lp1 = carditem_ll_background.getLayoutParams();
            // The new height is the screen width minus 40dp in pixels. For example, a 1080 px wide
            // screen where 40dp is 120 px gives 960 px.
            lp1.height = ScreenUtils.getScreenWidth(contexts) - ScreenUtils.dip2px(contexts, 40);


        } else {
            // The simple layout shows only the title and the view count.
            card_ll_background.setVisibility(View.GONE);
            card_ll_backgrounds.setVisibility(View.VISIBLE);

            if(!StringUtils.isBlank(topics.getTitle())){
                card_topic_themes.setText(topics.getTitle());
            }

            if(!StringUtils.isBlank(""+topics.getPv())){
                tv_topicpvnums.setText(""+topics.getPv());
            }

        }
    }
}
