/*
 * Shows a horizontally swiping image carousel that moves forward one page every 5 seconds.
 * initImage installs an adapter and creates a daemon Timer. bannerStartPlay schedules a task on
 * that Timer, which sends the next page index to a Handler on the view's thread, because the Timer
 * thread must not touch views. Dragging stops the task and settling to idle restarts it. Detaching
 * cancels the timer and records whether play was running, so the next attach builds a new timer
 * and resumes.
 */
package com.vellafen.freela.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.tools.SysApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片轮播：ViewPager 循环显示图片，每 5 秒自动翻到下一张
 */
@SuppressLint("HandlerLeak")
public class BannerView extends FrameLayout {

    private List<String> imageUrls = new ArrayList<>();
    private ViewPager adViewPager;
    private Timer bannerTimer;
    private BannerTimerTask bannerTimerTask;
    /**
     * Set on detach when a timer existed, telling the next attach to create a new Timer.
     */
    private boolean timerOnAttach;
    /**
     * Records whether a task was running at detach, so attach restarts play only in that case.
     */
    private boolean playOnAttach;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the page index to show. The Handler belongs to the thread that
            // built the view, so the pager is changed there.
            adViewPager.setCurrentItem(msg.what);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SysApplication.initImageLoader(context);
        adViewPager = new ViewPager(context);
        adViewPager.setId(View.generateViewId());
        addView(adViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 拖动时停止自动播放，松手后重新开始
        adViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // There is no timer before initImage or while detached, so scroll state changes
                // are ignored then.
                if (bannerTimer == null) {
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    bannerStopPlay();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Reaching idle calls bannerStartPlay whether or not play was running,
                    // including after each animated auto-advance, which reschedules the task and
                    // restarts the 5 second wait.
                    bannerStartPlay();
                }
            }
        });
    }

    public ViewPager getAdViewPager() {
        return adViewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timerOnAttach) {
            timerOnAttach = false;
            if (bannerTimer == null) {
                bannerTimer = new Timer(true);
            }
            if (playOnAttach) {
                playOnAttach = false;
                bannerStartPlay();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bannerTimer != null) {
            // Records whether play was active before stopping it, so that attach can resume it.
            playOnAttach = bannerTimerTask != null;
            bannerStopPlay();
            // A cancelled Timer cannot accept new tasks, so it is dropped here and rebuilt on
            // attach.
            bannerTimer.cancel();
            bannerTimer = null;
            timerOnAttach = true;
        }
        // Removes queued page moves so none run while the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置要轮播的图片地址
     */
    public void initImage(List<String> imageUrls) {
        // Stops play first; the caller must call bannerStartPlay again after replacing the images.
        bannerStopPlay();
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // null list throws NullPointerException.
        this.imageUrls = new ArrayList<>(imageUrls);
        adViewPager.setAdapter(new BannerAdapter());
        if (this.imageUrls.size() > 1) {
            // 从中间开始，两个方向都能翻
            adViewPager.setCurrentItem(this.imageUrls.size() * 100, false);
        }
        if (bannerTimer == null) {
            bannerTimer = new Timer(true);
        }
    }

    /**
     * 开始自动播放
     */
    public void bannerStartPlay() {
        if (bannerTimer == null) {
            return;
        }
        // Cancelling the existing task stops a second repeating task from doubling the advance
        // rate.
        if (bannerTimerTask != null) {
            bannerTimerTask.cancel();
        }
        bannerTimerTask = new BannerTimerTask();
        // The first run comes after 5000 ms, then one every 5000 ms.
        bannerTimer.schedule(bannerTimerTask, 5000, 5000);
    }

    /**
     * 停止自动播放
     */
    public void bannerStopPlay() {
        if (bannerTimerTask != null) {
            bannerTimerTask.cancel();
            bannerTimerTask = null;
        }
    }

    private class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // The current index is read on the Timer thread and sent plus one; a single image
                // is never advanced.
                handler.sendEmptyMessage(adViewPager.getCurrentItem() + 1);
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // More than one image gives an effectively endless count, with positions mapped back
            // to images by modulo; zero or one image gives the real count.
            return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position % size picks the image: position 301 with 3 images shows the second one.
            ImageLoader.getInstance().displayImage(imageUrls.get(position % imageUrls.size()),
                    imageView, SysApplication.initoptions());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
