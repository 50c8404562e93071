package com.ralvivio.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Horizontal pull to refresh around a HackyViewPager: pulling past the last page loads more.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<HackyViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    /**
     * The pager gets its own id: fragment pages need one, and it must differ from this view's.
     */
    @Override
    protected HackyViewPager createRefreshableView(Context context, AttributeSet attrs) {
        HackyViewPager viewPager = new HackyViewPager(context);
        viewPager.setId(View.generateViewId());
        return viewPager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        return adapter != null && getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        return adapter != null && getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }
}
