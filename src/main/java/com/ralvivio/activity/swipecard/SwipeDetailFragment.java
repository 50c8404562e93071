/*
 * Shows the details of one SwipeCardYTDVo read from the fragment's arguments: the two time labels
 * and a list of its card swipe entries. The caller must supply an arguments bundle containing a
 * Serializable under "key_swipe_card_ytd_vo" before onCreate, because newInstance sets no
 * arguments. onCreate reads the value, and onCreateView then fills the labels and hands the entry
 * list to SwipeDetailRecyAdapter.
 */
package com.ralvivio.activity.swipecard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.activity.R;
import com.ralvivio.vo.SwipeCardYTDVo;

/**
 * 刷卡记录详情
 */
public class SwipeDetailFragment extends Fragment{

    private PullToRefreshRecyclerView mRecyclerView;
    private SwipeDetailRecyAdapter recyAdapter;

    /**
     * This empty instance is replaced by the argument in onCreate.
     */
    private SwipeCardYTDVo swipeCardYTDVo = new SwipeCardYTDVo();


    public static SwipeDetailFragment newInstance(){
        SwipeDetailFragment fragment = new SwipeDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is ready before onCreateView uses it.
        swipeCardYTDVo = (SwipeCardYTDVo) getArguments().getSerializable("key_swipe_card_ytd_vo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("刷卡记录详情");

        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_swipe_detail,container,false);
        TextView tv_ytd = (TextView) rootView.findViewById(R.id.tv_time_ytd);
        tv_ytd.setText(swipeCardYTDVo.getTimeYTD());
        TextView tv_week = (TextView) rootView.findViewById(R.id.tv_time_week);
        tv_week.setText(swipeCardYTDVo.getTimeWeek());


        mRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_swipe_detail);

        // The adapter receives the record's own entry list, so rows show that record's swipes.
        recyAdapter = new SwipeDetailRecyAdapter(getActivity(),swipeCardYTDVo.getSwipeCardHMVos());
        mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
        mRecyclerView.getRefreshableView().setHasFixedSize(true);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }
}
