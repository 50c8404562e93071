/*
 * Builds the baby-assessment root page once and caches it in rootView: a two-page ViewPager of
 * term lists, kept in step with two action-bar tabs. A tap on a tab moves the pager, and a swipe
 * of the pager selects the matching tab, so each drives the other through the shared actionBar and
 * viewPager fields. onResume and onPause switch the action bar between tab and standard
 * navigation, so the tabs show only while this page is in front.
 */
package com.ralvivio.activity.babyaccess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivio.activity.R;

/**
 * 宝宝评估的根页面：在园评估和在家评估两个 tab，每个 tab 一页学期列表
 */
public class ContainerFragment extends Fragment {

    private ActionBar actionBar;

    private ViewPager viewPager;

    /**
     * Kept after the first build, so coming back from a sub-page reuses the pager and its tabs.
     */
    private View rootView = null;

    public static ContainerFragment newInstance() {
        return new ContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here because onCreateView and the lifecycle methods all use it; the host must
        // be an ActionBarActivity or the cast throws.
        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // The activity's menu (submit_access) depends on this page being shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        actionBar.setTitle("宝宝评估");

        if (rootView != null) {
            // The cached view may still be attached to the container it was last shown in. It is
            // detached first, because a view that has a parent cannot be added to another one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // Reached only on the first build. Returning the cached view above skips everything from
        // here on, so the two tabs are never added a second time.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        rootView = inflater.inflate(R.layout.fragment_album_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Pages live in the activity's fragment manager, as in AlbumContainerFragment, so they keep
        // their views and data while a sub-page covers this one.
        viewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 matches the first tab added below (在园评估) and position 1 the second.
                // Pager and tab positions must stay in the same order for the two listeners to
                // agree.
                if (position == 0) {
                    return SchoolTermListFragment.newInstance();
                }
                return HomeTermListFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step when the user swipes between pages.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                // tab.getPosition() follows the order of the addTab calls below, 0 or 1, which is
                // also the pager position.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        };
        actionBar.addTab(actionBar.newTab().setText("在园评估").setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("在家评估").setTabListener(tabListener));

        return rootView;
    }

    @Override
    public void onResume() {
        // Turns tab navigation back on each time the page returns to the front, since onPause
        // switched it off; the tabs themselves are not added again here.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sub-pages show no tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
