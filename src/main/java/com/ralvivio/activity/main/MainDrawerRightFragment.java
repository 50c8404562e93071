/*
 * Shows a plain white ListView in a navigation drawer and turns each row tap into selectItem,
 * which closes the drawer and passes the row position to the host activity. The host is checked
 * and stored in onAttach and cleared in onDetach. setUp must run after the fragment is attached,
 * because it finds its container view through getActivity(). Until setUp runs, taps still reach
 * the callback but do not close the drawer.
 */
package com.ralvivio.activity.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The main screen's right navigation drawer. A tapped row closes the drawer and is reported to
 * the activity through NavigationDrawerCallbacks.
 */
public class MainDrawerRightFragment extends Fragment {

    /**
     * The host activity implements this.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;

    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails as soon as the fragment is attached, so that selectItem can call mCallbacks
        // without checking its type.
        if (!(activity instanceof NavigationDrawerCallbacks)) {
            throw new IllegalStateException("MainDrawerRightFragment所在的Activity必须实现NavigationDrawerCallbacks接口");
        }
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /**
     * @param fragmentId   the id of this fragment in the activity's layout
     * @param drawerLayout the DrawerLayout holding this fragment
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        // mDrawerLayout stays null until setUp runs; the callback below is reported either way.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so that a detached fragment no longer holds the activity.
        mCallbacks = null;
    }
}
