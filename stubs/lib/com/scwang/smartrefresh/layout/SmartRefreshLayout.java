// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a FrameLayout around the
// content; a pull down at the top starts a refresh, a pull up at the bottom a load-more, autoRefresh() a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Draws no header or footer and moves no content. A pull or autoRefresh() only sets the refreshing
 * or loading flag and calls the listener, where SmartRefreshLayout also shows its header or
 * footer. The flag stays set until finishRefresh or finishLoadMore posts its reset, so pulls made
 * while it is set start nothing.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int pullDistance;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    /** Watches every touch before the content takes it, as a scrolling child may keep the drag to
     *  itself; the content still gets all events. One gesture starts at most one refresh or load. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pulled(ev)) {
            downY = Float.NaN;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Keeps the gesture when no content takes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - downY;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > pullDistance && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return autoRefresh();
        }
        if (-dy > pullDistance && enableLoadMore && !loading && (content == null || !content.canScrollVertically(1))) {
            loading = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * The flag is ignored here, as nothing is ever scrolled; SmartRefreshLayout applies it when a
     * refresh finishes.
     */
    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        return this;
    }

    /**
     * Ignored here as well; SmartRefreshLayout applies it when a load-more finishes.
     */
    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    /**
     * Ignored, since no header is drawn; in SmartRefreshLayout it decides whether the content
     * moves down together with the header while it is pulled.
     */
    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> loading = false, delayed);
        return this;
    }
}
