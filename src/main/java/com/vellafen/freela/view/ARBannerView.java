/*
 * Shows an auto-advancing carousel of topic thumbnails with the selected topic's theme below it.
 * initImage must run after construction; it builds the pages, the Handler and the Timer. A
 * BannerTimerTask sends the next page index every five seconds through the Handler. Dragging stops
 * the task, and idle restarts it.
 */
package com.vellafen.freela.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ARBannerViewAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ar热门图片轮播
 */

@SuppressLint("HandlerLeak")
public class ARBannerView extends LinearLayout {

    /**
     * initView appends to this list, so each initImage call adds to views already present.
     */
    private List<ImageView> bannerViewList = new ArrayList<>();
    //轮播
    private ViewPager adViewPager;
    //标题
    private TextView textView;
    //暂无数据图片容器
    private RelativeLayout pagerLayout;
    private Timer bannerTimer;
    private BannerTimerTask bannerTimerTask;
    private List<String> img_url;
    /**
     * Built in initImage on the calling thread's Looper, so timer-driven page changes reach the
     * pager on that thread.
     */
    private Handler handler;
    private SelectListener selectListener;
    private Context context;

    public ARBannerView(Context context) {
        super(context);
        SysApplication.initImageLoader(context);
        LayoutInflater.from(context).inflate(R.layout.ar_banner_view, this);
        textView = (TextView) findViewById(R.id.ar_tv_topictheme);
        this.context = context;
    }

    public ARBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ar_banner_view, this);
        textView = (TextView) findViewById(R.id.ar_tv_topictheme);
        this.context = context;
    }

    /**
     * Sets the same field as setListener; it must be set before initImage because onPageSelected
     * calls getPosition with no null check.
     */
    public void setOnCallListener(SelectListener listener) {
        selectListener = listener;
    }

    public void setListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void initImage(List<Topics> mCloudItems) {
        initView(context, mCloudItems);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adViewPager.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }

        };
        // bannerStartPlay does nothing until this Timer exists, so earlier play calls are ignored.
        bannerTimer = new Timer();
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context, final List<Topics> mCloudItems) {
        LinearLayout viewPagerContent = (LinearLayout) findViewById(R.id.ar_view_pager_content);
        adViewPager = (ViewPager) findViewById(R.id.ar_viewPager);
        for (int i = 0; i < mCloudItems.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mCloudItems.get(i).getThumbnail(),
                    imageView, SysApplication.initoptions());
            bannerViewList.add(imageView);
        }
        ARBannerViewAdapter adapter = new ARBannerViewAdapter(context, bannerViewList);
        adViewPager.setAdapter(adapter);
        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is idle and 1 is dragging; state 2 (settling) is ignored, so the task stays
                // stopped until the pager rests.
                switch (state) {
                    case 0: // viewPager什么都没做
                        bannerStartPlay();
                        break;
                    case 1: // viewpager开始滑动
                        bannerStopPlay();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position back to a topic, e.g. with 5 topics position 52 gives
                // index 2.
                int newPosition = position % mCloudItems.size();
                selectListener.getPosition(newPosition);
                textView.setText(mCloudItems.get(newPosition).getTopicTheme());
            }
        });
        // With 5 topics the pager starts at 50, which maps to topic 0; a single image stays at 0.
        if (bannerViewList.size() > 1) {
            //默认开始位置是中间的某个位置
            adViewPager.setCurrentItem(bannerViewList.size() * 10, false);
        }

    }

    /**
     * 开启计时器
     */
    public void bannerStartPlay() {
        if (bannerTimer != null) {
            if (bannerTimerTask != null) {
                // A cancelled TimerTask cannot be rescheduled, so a fresh one is created, and
                // cancelling the old one keeps one task running.
                bannerTimerTask.cancel();
            }
            bannerTimerTask = new BannerTimerTask();
            //5000ms执行一下
            bannerTimer.schedule(bannerTimerTask, 5000, 5000);
        }
    }

    /**
     * 销毁计时器
     */
    public void bannerStopPlay() {
        // The Timer stays alive so bannerStartPlay can schedule a new task.
        if (bannerTimerTask != null) {
            bannerTimerTask.cancel();
        }
    }

    /**
     * banner自动轮播thread
     */
    class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            System.out.println("banner playing");
            //取当前下标，播放下一张；到最后一张时回到第一张
            Message msg = new Message();
            if (bannerViewList.size() > 1) {
                int currentIndex = adViewPager.getCurrentItem();
                // Wraps to 0 at the last list index, e.g. with 3 images index 2 goes to 0 and
                // index 1 to 2.
                if (currentIndex == bannerViewList.size() - 1) {
                    msg.what = 0;
                } else {
                    msg.what = currentIndex + 1;
                }
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Receives the topic index, already reduced modulo the topic count, of each selected page.
     */
    public interface SelectListener {
        void getPosition(int pos);
    }
}
