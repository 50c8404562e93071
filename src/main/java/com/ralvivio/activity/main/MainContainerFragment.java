/*
 * Hosts the main tabs: a ViewPager with four child fragment pages and five radio buttons. Checking
 * one of the first four buttons moves the pager without animation. A swipe calls setItemCheck,
 * which keeps exactly one button checked. The fifth button is not a page: a tap clears the others,
 * checks itself and opens MainSnapshotActivity, and onResume afterwards resyncs the buttons with
 * the current page. An unread-message event shows the count in a badge or hides it.
 */
package com.ralvivio.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MainContainerEventBusFragment;

public class MainContainerFragment extends MainContainerEventBusFragment {

    private ViewPager viewPager;

    private RadioButton rbMsg;
    private RadioButton rbBabyshow;
    private RadioButton rbInteraction;
    private RadioButton rbFind;
    private RadioButton rbSnapshot;

    /**
     * Badge on the message tab; visible only when the unread count is non-zero.
     */
    private TextView tvMsgCount;

    private SectionsPagerAdapter pagerAdapter;

    public static MainContainerFragment newInstance() {
        MainContainerFragment fragment = new MainContainerFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_main);
        rbMsg = (RadioButton) rootView.findViewById(R.id.rb_tab_msg);
        rbBabyshow = (RadioButton) rootView.findViewById(R.id.rb_tab_babyshow);
        rbInteraction = (RadioButton) rootView.findViewById(R.id.rb_tab_interaction);
        rbFind = (RadioButton) rootView.findViewById(R.id.rb_tab_find);
        rbSnapshot = (RadioButton) rootView.findViewById(R.id.rb_tab_snapshot);

        tvMsgCount = (TextView) rootView.findViewById(R.id.tv_tab_msg_count);

        // The pages are this fragment's children, so they go and come back with its view.
        pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the radio buttons in step with swipes, which the check listeners alone would miss.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        initRadioButtonListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from MainSnapshotActivity this unchecks the snapshot button and re-checks the
        // tab of the current page. For example, on page 2 the interaction button is checked again.
        setItemCheck(viewPager.getCurrentItem());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The four check listeners act only on isChecked being true, so the false calls made by
     * setItemCheck never move the pager. A true call from setItemCheck asks for the index the
     * pager is already showing.
     */
    private void initRadioButtonListener() {
        rbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(0, false);
                }
            }
        });
        rbBabyshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });

        rbInteraction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(2, false);
                }
            }
        });

        rbFind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPager.setCurrentItem(3, false);

                }
            }
        });

        // A click listener is used instead of a check listener, so setItemCheck's
        // setChecked(false) on this button never opens the snapshot screen; only a user tap does.
        rbSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking fires the other listeners with false, so the pager stays on its
                // current page behind the snapshot screen.
                rbMsg.setChecked(false);
                rbBabyshow.setChecked(false);
                rbInteraction.setChecked(false);
                rbFind.setChecked(false);
                rbSnapshot.setChecked(true);

                //启动快照界面
                Intent intent = new Intent(getActivity(), MainSnapshotActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Checks the button for pages 0 to 3 and unchecks the rest, including snapshot; any other
     * position changes nothing.
     */
    private void setItemCheck(int position) {
        switch (position) {
            case 0:
                rbMsg.setChecked(true);
                rbBabyshow.setChecked(false);
                rbInteraction.setChecked(false);
                rbFind.setChecked(false);
                rbSnapshot.setChecked(false);
                break;
            case 1:
                rbMsg.setChecked(false);
                rbBabyshow.setChecked(true);
                rbInteraction.setChecked(false);
                rbFind.setChecked(false);
                rbSnapshot.setChecked(false);
                break;
            case 2:
                rbMsg.setChecked(false);
                rbBabyshow.setChecked(false);
                rbInteraction.setChecked(true);
                rbFind.setChecked(false);
                rbSnapshot.setChecked(false);
                break;
            case 3:
                rbMsg.setChecked(false);
                rbBabyshow.setChecked(false);
                rbInteraction.setChecked(false);
                rbFind.setChecked(true);
                rbSnapshot.setChecked(false);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event.MessageEvent event) {
        super.onEventMainThread(event);
        String type = event.getEventType();
        if (type.equalsIgnoreCase("type_update_message_unread_count")) {
            int messageUnReadCount = event.getCount();
            // A count of 0 hides the badge. Any other value is shown as text, so 5 shows "5".
            if (messageUnReadCount == 0) {
                tvMsgCount.setVisibility(View.GONE);
            } else {
                tvMsgCount.setVisibility(View.VISIBLE);
                tvMsgCount.setText(messageUnReadCount + "");
            }
        }
    }

    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Syncing runs before super, so the buttons already match the new page when base
            // handling runs.
            setItemCheck(position);
            super.onPageSelected(position);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not yet exist in the
     * child manager, so each page class is created at most once per adapter life.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Indices 0 to 3 match both the radio button listeners and setItemCheck; any other
            // index returns null.
            return position == 0 ? new MainMessageFragment() :
                    position == 1 ? new MainBabyShowFragment() :
                            position == 2 ? new MainInteractionFragment() :
                                    position == 3 ? new MainFindFragment() :
                                            null;
        }


        @Override
        public int getCount() {
            // Must stay at 4 so the pager never asks getItem for an index that returns null.
            return 4;
        }
    }
}
