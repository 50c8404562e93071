/*
 * Builds the weekly-meals root page once and caches it in rootView, so later onCreateView calls
 * return the same view. The page is a two-page ViewPager of MealsWeekFragment, one for this week
 * and one for next, kept in step with two action-bar tabs. Each page receives its week through the
 * argument key_string, set to WEEK_THIS or WEEK_NEXT by position. Tabs and pages drive each other
 * through the shared actionBar and viewPager fields, and onResume and onPause switch tab
 * navigation on and off around the detail page.
 */
package com.ralvivio.activity.meals;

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
 * 膳食的根页面：本周和下周两个 tab，每个 tab 一页 MealsWeekFragment
 */
public class ContainerFragment extends Fragment {

    /**
     * The "week" values sent to the server for this week and next week.
     */
    public static final String WEEK_THIS = "0";
    public static final String WEEK_NEXT = "1";

    private ActionBar actionBar;

    private ViewPager viewPager;

    /**
     * Kept after the first build, so coming back from the detail page reuses the pager and its
     * tabs.
     */
    private View rootView = null;

    public static ContainerFragment newInstance() {
        return new ContainerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an ActionBarActivity. The action bar is read once here and used by all
        // the later lifecycle calls.
        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        actionBar.setTitle("每周膳食");

        if (rootView != null) {
            // A cached view can still sit in its previous container, and a view with a parent
            // cannot be added elsewhere, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        // Reached only on the first build, so the two tabs below are added only once.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        rootView = inflater.inflate(R.layout.fragment_album_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Pages live in the activity's fragment manager, as in AlbumContainerFragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the activity's fragment manager
                // holds no fragment for this position yet; otherwise it reuses the stored one. The
                // arguments are therefore set once per page.
                MealsWeekFragment mealsWeekFragment = MealsWeekFragment.newInstance();
                Bundle args = new Bundle();
                // Position 0 sends "0" (this week) and position 1 sends "1" (next week), in the
                // same order as the tabs 本周 and 下周 added below.
                args.putString("key_string", position == 0 ? WEEK_THIS : WEEK_NEXT);
                mealsWeekFragment.setArguments(args);
                return mealsWeekFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step when the user swipes between weeks.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                // The tab position equals the pager position because both follow the order of the
                // addTab calls.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        };
        actionBar.addTab(actionBar.newTab().setText("本周").setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText("下周").setTabListener(tabListener));

        return rootView;
    }

    @Override
    public void onResume() {
        // Turns back on the tab navigation that onPause switched off.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The detail page shows no tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
