/*
 * Hosts three album lists in a ViewPager, driven by action-bar tabs: personal, class and campus.
 * Each page is an AlbumListFragment given an album-type key. Tabs and pages stay in step both
 * ways: choosing a tab moves the pager, and swiping selects the matching tab. The root view is
 * cached, so a recreated view reuses it rather than adding the tabs again. Tab navigation is
 * switched on in onResume and switched back to standard in onPause, and the first page shown comes
 * from the "selete_picture_position" argument.
 */
package com.ralvivio.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivio.activity.R;

public class AlbumContainerFragment extends Fragment {


    /**
     * Fetched in onCreate, when the activity is already attached; the listeners and lifecycle
     * methods all use this reference.
     */
    private ActionBar actionBar;

    private ViewPager viewPager;

    private SectionsPagerAdapter pagerAdapter;

    private View rootView = null;

    public static AlbumContainerFragment newInstance() {
        AlbumContainerFragment albumContainerFragment = new AlbumContainerFragment();
        return albumContainerFragment;
    }

    public AlbumContainerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //拿到actionbar
        actionBar = getActionBar();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("相册");

        // The cached view must first be detached from its old parent, because a view can have only
        // one parent. Returning early also skips addTab, so the three tabs are not added a second
        // time.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
            return rootView;
        }

        // Tabs mode is set before addTab so the tabs appear in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        rootView = inflater.inflate(R.layout.fragment_album_container, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);

        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        //选择变化事件
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        //添加tab
        actionBar.addTab(actionBar.newTab().setText("个人相册").setTabListener(new MyTabListener()));
        actionBar.addTab(actionBar.newTab().setText("班级相册").setTabListener(new MyTabListener()));
        actionBar.addTab(actionBar.newTab().setText("园区相册").setTabListener(new MyTabListener()));

        // Arguments must be set by the caller. A missing key reads as 0, the first page; for
        // example, 2 opens the campus page.
        int selectePosition = getArguments().getInt("selete_picture_position");
        if (selectePosition != 0) {
            viewPager.setCurrentItem(selectePosition);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // onPause switches to standard mode, so tabs mode is restored here every time the fragment
        // comes back.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Turning tabs off here keeps the tabs from showing over other screens in the same
        // activity.
        super.onPause();
        //actionbar恢复原状
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Selecting the tab fires onTabSelected, which sets the same page again, so the two
            // listeners do not loop.
            actionBar.setSelectedNavigationItem(position);
        }
    }

    //tab监听
    private class MyTabListener implements ActionBar.TabListener {

        /**
         * Tab positions match page positions because the tabs are added in the same order as the
         * adapter's pages.
         */
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            //当tab选中时候显示fragment
           viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    }


    private ActionBar getActionBar() {

        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }


    //viewPager 自定义适配器
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when it has no fragment yet for a position,
            // so each page is created once per pager.
            AlbumListFragment albumListFragment = AlbumListFragment.newInstance();

            Bundle args = new Bundle();

            // Position maps to album type: 0 to "3", 1 to "2", 2 to "1".
            if (position == 0) {
                //个人相册
                args.putString("key_album_type", "3");
            } else if (position == 1) {
                //班级相册
                args.putString("key_album_type", "2");
            } else if (position == 2) {
                //园区相册
                args.putString("key_album_type", "1");
            } else {
                // getCount limits the pager to positions 0 to 2, so this branch covers only other
                // values.
                return null;
            }

            albumListFragment.setArguments(args);

            return albumListFragment;
        }


        @Override
        public int getCount() {
            // This count must match the three tabs added in onCreateView, or the tabs and pages
            // would not line up.
            return 3;
        }

    }
}
