/*
 * Serves a fixed list of ready-made views as ViewPager pages. Each view is added to the container
 * when its page is created and removed when the page is destroyed, and the view itself serves as
 * the page key.
 */
package com.ralvivio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are ready-made views.
 */
public class BasePagerAdapter extends PagerAdapter {

    private List<View> views;

    public BasePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent; destroyItem removes it before the pager asks for that
        // position again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}
