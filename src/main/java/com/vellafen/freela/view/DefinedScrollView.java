/*
 * Vertical pager: every child is measured to exactly the container's size and stacked one screen
 * below the previous one, and the view scrolls between them. onInterceptTouchEvent takes over a
 * gesture once it is clearly vertical. onTouchEvent then drags the content and picks a page on
 * release. snapToPage animates there through the Scroller, which computeScroll advances each
 * frame. currentPage is shared by layout, release handling and snapping.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下翻页的容器：每个子控件占满一屏，竖着排开；上下拖动后停在最近的一页，
 * 快速滑动翻到上一页/下一页。翻到新的一页时回调 PageListener（页码从 0 开始）。
 */
public class DefinedScrollView extends ViewGroup {

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private float downX;
    private float downY;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastY;
    private boolean dragging;
    private int currentPage = 0;
    private PageListener pageListener;

    public DefinedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Counting only visible children, child n spans n*height to (n+1)*height, so page
                // n starts at scrollY n*height.
                child.layout(0, top, width, top + height);
                top += height;
            }
        }
        // 尺寸变化后仍停在当前页
        if (scroller.isFinished()) {
            // Skipped while a snap is running, so a layout pass does not cut the animation short.
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // 正在翻页时按下，直接接手
                dragging = !scroller.isFinished();
                if (dragging) {
                    // Stops the snap where it is; the new gesture continues from that scroll
                    // position.
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - downY);
                float dx = Math.abs(ev.getX() - downX);
                // A move becomes a drag only after passing the touch slop and being more vertical
                // than horizontal, so horizontal swipes still reach the children.
                if (dy > touchSlop && dy > dx) {
                    dragging = true;
                    // Resetting lastY here keeps the content from jumping by the slop distance on
                    // the first drag move.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which scrolls the content up; the result is
                // clamped to 0..(childCount-1)*height.
                float dy = lastY - ev.getY();
                lastY = ev.getY();
                int maxScroll = Math.max(0, (getChildCount() - 1) * getHeight());
                int newScroll = (int) (getScrollY() + dy);
                scrollTo(0, Math.max(0, Math.min(maxScroll, newScroll)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int page;
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                // An upward fling (negative velocity) moves one page forward only if the content
                // is already past the current page's top, and a downward fling likewise moves
                // back. Otherwise the page is rounded to the nearest: height 1000 and scrollY 1600
                // give (1600+500)/1000 = 2.
                if (velocityY < -minFlingVelocity && getScrollY() > currentPage * getHeight()) {
                    page = currentPage + 1;
                } else if (velocityY > minFlingVelocity && getScrollY() < currentPage * getHeight()) {
                    page = currentPage - 1;
                } else {
                    page = (getScrollY() + getHeight() / 2) / Math.max(1, getHeight());
                }
                snapToPage(page);
                // The tracker is released after each gesture; trackVelocity obtains a fresh one on
                // the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void snapToPage(int page) {
        // Clamps to the existing pages, then animates the remaining distance over |dy|+200 ms
        // capped at 600: 100 px takes 300 ms and 500 px takes 600 ms.
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        int dy = page * getHeight() - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, Math.min(600, Math.abs(dy) + 200));
        invalidate();
        // The listener fires when the snap starts, not when the animation ends, and only if the
        // page actually changes.
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.page(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 翻页回调
     */
    public interface PageListener {
        void page(int page);
    }
}
