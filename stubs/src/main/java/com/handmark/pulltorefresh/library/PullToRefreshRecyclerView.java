/*
 * Stand-in for PullToRefreshRecyclerView, which the PullToRefresh library served by the Maven
 * registry (2.1.1) does not have: a RecyclerView inside the library's PullToRefreshBase, plus the
 * automatic first load the app's lists use (a header-show callback, then the header held open in
 * the refreshing state until the load ends).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public interface OnHeaderShowListener {
        void onHeaderShow();
    }

    private OnHeaderShowListener mOnHeaderShowListener;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The XML attributes stay with this view (its id among them), so the list gets none.
     */
    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    /**
     * Ready when the adapter's last item is laid out with its bottom within the list. Scroll
     * estimates can't tell this when the last rows are collapsed to nothing.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView list = getRefreshableView();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        if (count == 0) {
            return true;
        }
        View last = list.getLayoutManager().findViewByPosition(count - 1);
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * The listener is called once, right after the next layout, when the header has its size.
     */
    public void setOnHeaderShowListener(OnHeaderShowListener listener) {
        mOnHeaderShowListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final OnHeaderShowListener listener = mOnHeaderShowListener;
        if (listener != null) {
            mOnHeaderShowListener = null;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onHeaderShow();
                }
            });
        }
    }

    /**
     * Shows the header in the refreshing state without calling the refresh listener: the caller
     * starts the load itself.
     */
    public void smoothScrollAuto() {
        if (!isRefreshing()) {
            setRefreshing(false);
            smoothScrollTo(-getHeaderSize());
        }
    }

    /**
     * Hides the header again when the automatic load ends. A later onRefreshComplete() does
     * nothing more.
     */
    public void smoothScrollAutoFinish() {
        onRefreshComplete();
    }
}
