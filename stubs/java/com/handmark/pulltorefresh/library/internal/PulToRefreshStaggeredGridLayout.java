// Stand-in for com.handmark.pulltorefresh.library.internal.PulToRefreshStaggeredGridLayout, a class the app's
// own modified copy of Android-PullToRefresh added (it is not in the upstream library): pull-to-refresh around a
// RecyclerView laid out as a two-column staggered grid.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PulToRefreshStaggeredGridLayout extends PullToRefreshBase<RecyclerView> {

    public PulToRefreshStaggeredGridLayout(Context context) {
        super(context);
    }

    public PulToRefreshStaggeredGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    /** Puts the texts of the header (pull down to refresh) and the footer (pull up for more) in place. */
    public void setHeaderAndFooterState() {
        ILoadingLayout header = getLoadingLayoutProxy(true, false);
        header.setPullLabel("下拉刷新");
        header.setReleaseLabel("松开刷新");
        header.setRefreshingLabel("正在刷新...");
        ILoadingLayout footer = getLoadingLayoutProxy(false, true);
        footer.setPullLabel("上拉加载更多");
        footer.setReleaseLabel("松开加载更多");
        footer.setRefreshingLabel("正在加载...");
    }
}
