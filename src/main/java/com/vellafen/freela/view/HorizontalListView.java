/*
 * Horizontal adapter view that keeps only the items overlapping its width as children and pools
 * the rest by view type for reuse. Scroll state is leftIndex, the adapter position of the first
 * child, and displayOffset, that child's left edge. Drags and flings only add to pendingScroll.
 * onLayout applies it, drops off-screen children, fills gaps on both sides, clamps at the list
 * ends and places the children. While a fling runs, each layout posts another layout, and that
 * pass advances the Scroller.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向列表：适配器的条目从左到右排开，左右拖动/快速滑动。
 * 只创建看得见的条目，滑出去的条目回收给适配器复用，所以适配器的数量可以很大
 * （例如 Integer.MAX_VALUE 的无限列表）。点击条目回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** 第一个子控件对应的位置 */
    private int leftIndex = 0;
    /** 第一个子控件左边的位置（<= 0） */
    private int displayOffset = 0;
    /** 还没有处理的滚动距离，正数表示内容向左移 */
    private int pendingScroll = 0;
    /**
     * Set by the data observer; the next layout recycles every child and rebuilds the row from the
     * same leftIndex.
     */
    private boolean dataChanged = false;
    private Scroller scroller;
    private int lastFlingX;
    private GestureDetector gestureDetector;
    /**
     * Indexed by the adapter's view type; each queue holds detached views ready to pass back as
     * convertView.
     */
    private List<LinkedList<View>> recycled = new ArrayList<>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data starts over from position 0 with no children.
            reset();
            requestLayout();
            invalidate();
        }
    };

    /**
     * Posting this keeps layouts coming while a fling runs, since fling distance is only applied
     * in onLayout.
     */
    private Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a scrolling parent from taking the gesture once a horizontal drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so the content moves left as
                // well.
                pendingScroll += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // The fling starts at 0 with negated velocity, so currX grows when content should
                // move left, matching pendingScroll's sign; the half-range bounds leave it
                // effectively unbounded.
                scroller.fling(0, 0, (int) -velocityX, 0,
                        Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are consecutive positions starting at leftIndex, so child i is
                        // position leftIndex + i.
                        int position = leftIndex + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Pooled views belong to the old adapter's view types, so the pool is emptied.
        recycled.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 把 position 的条目放到最左边
     */
    @Override
    public void setSelection(int position) {
        reset();
        // Negative positions become 0; reset cleared displayOffset, so the item starts at the left
        // edge.
        leftIndex = Math.max(0, position);
        requestLayout();
    }

    private void reset() {
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        leftIndex = 0;
        displayOffset = 0;
        pendingScroll = 0;
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度不固定时取第一个条目的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && adapter != null && adapter.getCount() > 0) {
            // Item 0 is measured only to size this view and goes straight back to the pool.
            View child = obtainView(0);
            measureItem(child, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED);
            recycle(0, child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (dataChanged) {
            dataChanged = false;
            // Children return to the pool under their current positions before all are detached.
            // leftIndex is kept, so the row is rebuilt at the same place unless it now lies past
            // the end.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycle(leftIndex + i, getChildAt(i));
            }
            removeAllViewsInLayout();
            if (leftIndex >= count) {
                leftIndex = 0;
                displayOffset = 0;
            }
        }
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // Adds only the fling distance covered since the previous layout, tracked through
            // lastFlingX.
            pendingScroll += x - lastFlingX;
            lastFlingX = x;
        }
        // Positive pending scroll moves items left: an offset of -30 with 50 pending becomes -80.
        displayOffset -= pendingScroll;
        pendingScroll = 0;

        int width = getWidth();
        int height = getHeight();
        removeInvisible(width);
        fillRight(width, height, count);
        // 到了最后一个条目，右边不能留空
        int contentRight = contentRight();
        // If the last item is on screen and ends short of the width, everything shifts right:
        // width 1000 and content ending at 900 add 100 to displayOffset.
        if (leftIndex + getChildCount() >= count && contentRight < width) {
            displayOffset += width - contentRight;
        }
        // Runs after the right-end shift, which can open a gap on the left for earlier items.
        fillLeft(height);
        // 到了第一个条目，左边不能留空
        if (leftIndex == 0 && displayOffset > 0) {
            displayOffset = 0;
            // Reaching the start also ends any fling.
            scroller.forceFinished(true);
        }
        // A second pass fills space opened on the right when the left clamp pulled the content
        // back to 0.
        fillRight(width, height, count);

        int x = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = getPaddingTop();
            // Items sit side by side from displayOffset at their measured sizes, top-aligned under
            // the top padding.
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (!scroller.isFinished()) {
            post(requestLayoutRunnable);
        }
    }

    private int contentRight() {
        int right = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    private void removeInvisible(int width) {
        // 左边滑出去的
        while (getChildCount() > 0 && displayOffset + getChildAt(0).getMeasuredWidth() <= 0) {
            View child = getChildAt(0);
            displayOffset += child.getMeasuredWidth();
            removeViewInLayout(child);
            recycle(leftIndex, child);
            leftIndex++;
        }
        // 右边滑出去的
        int x = displayOffset;
        int firstGone = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // The first child starting at or past the right edge, and all children after it, are
            // removed last-first, each recycled under leftIndex + i.
            if (x >= width) {
                firstGone = i;
                break;
            }
            x += getChildAt(i).getMeasuredWidth();
        }
        if (firstGone >= 0) {
            for (int i = getChildCount() - 1; i >= firstGone; i--) {
                View child = getChildAt(i);
                removeViewInLayout(child);
                recycle(leftIndex + i, child);
            }
        }
    }

    private void fillRight(int width, int height, int count) {
        int right = contentRight();
        int position = leftIndex + getChildCount();
        while (right < width && position < count) {
            View child = obtainView(position);
            addItem(child, -1, width, height);
            right += child.getMeasuredWidth();
            position++;
        }
    }

    private void fillLeft(int height) {
        // Prepends earlier items while there is a gap left of the first child, moving
        // displayOffset left by each new item's width.
        while (displayOffset > 0 && leftIndex > 0) {
            leftIndex--;
            View child = obtainView(leftIndex);
            addItem(child, 0, getWidth(), height);
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void addItem(View child, int index, int width, int height) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // With preventRequestLayout true, the child is added during layout without asking for
        // another layout pass.
        addViewInLayout(child, index, lp, true);
        measureItem(child, width, height - getPaddingTop() - getPaddingBottom(), false);
    }

    private void measureItem(View child, int width, int height, boolean unspecifiedHeight) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width);
        int heightSpec = unspecifiedHeight
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height);
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        // An empty or missing queue gives null, and the adapter then creates a new view.
        if (type >= 0 && type < recycled.size()) {
            convertView = recycled.get(type).poll();
        }
        return adapter.getView(position, convertView, this);
    }

    private void recycle(int position, View view) {
        int type = adapter.getItemViewType(position);
        // Negative view types are not pooled; AdapterView uses -1 for items to ignore.
        if (type < 0) {
            return;
        }
        while (recycled.size() <= type) {
            recycled.add(new LinkedList<View>());
        }
        recycled.get(type).offer(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see events first through super. The detector also sees every event, even ones a
        // child consumed, so drags and taps over clickable items still scroll.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
