/*
 * Shows a paged list of PeriodHomeRecordVo records for the term passed in the arguments, with
 * pull-down to reload from page 1 and pull-up to load the next page. Every load goes through
 * babyAccessHandler.excuteGetPeriodHomeList with termVo and globalPage. Before each call,
 * currActionType is set so that the single finishGetPeriodHomeList callback knows whether to
 * append, replace or roll back the page. recordVos is the one list shared with the adapter, so it
 * is only changed in place and the adapter is then notified. Tapping a row posts a BabyAccessEvent
 * carrying that record on the default EventBus.
 */
package com.ralvivio.activity.babyaccess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.BabyAccessHandler;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.TermVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PeriodHomeListFragment extends Fragment {

    /**
     * Returns a fragment with no arguments; the caller must add a Bundle holding a TermVo under
     * "key_term_vo" before onCreate, which reads it without a check.
     */
    public static PeriodHomeListFragment newInstance() {
        PeriodHomeListFragment fragment = new PeriodHomeListFragment();
        return fragment;
    }

    /**
     * Read once in onCreate; it builds the title and is sent with every list request.
     */
    private TermVo termVo;  //学期信息

    /**
     * Page sent with each request, starting at 1. Pull-down resets it to 1, pull-up raises it, and
     * a null pull-up reply lowers it again.
     */
    private int globalPage = 1;
    /**
     * Written just before each request and read in finishGetPeriodHomeList to decide how the reply
     * is merged into recordVos.
     */
    private ActionType currActionType = ActionType.TYPE_SET_FIRST_LOAD_DATA;

    private enum ActionType {
        /**
         * 首次加载
         */
        TYPE_SET_FIRST_LOAD_DATA,
        /**
         * 下拉刷新
         */
        TYPE_ON_PULL_DOWN_TO_REFRESH,
        /**
         * 上拉加载
         */
        TYPE_ON_PULL_UP_TO_REFRESH

    }

    //控件变量
    private PullToRefreshRecyclerView mRecyclerView;

    //返回的数据
    private List<PeriodHomeRecordVo> recordVos = new ArrayList<>();

    /**
     * Built once, in the first onCreateView, over the same recordVos instance, so changes to the
     * list show after a notify call.
     */
    private PeriodHomeListRecyAdapter recyAdapter;
    private BabyAccessHandler babyAccessHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title joins the term's year and term number with fixed text, e.g. year Y and term 2
        // give "Y年第2学期".
        termVo = (TermVo) getArguments().getSerializable("key_term_vo");
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(termVo.getYear()+"年第"+termVo.getTerm()+"学期");
        // The handler must exist before onCreateView, because the first load in onCreateView calls
        // it.
        initBabyAccessHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //main layout
        if (mRecyclerView != null) {
            // When the view is built again, for example on return from the back stack, the kept
            // list view still has its old parent. A view can have only one parent, so it is
            // detached before being returned. Its rows and scroll position are kept and no new
            // load starts.
            ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
            if (parent != null) {
                parent.removeView(mRecyclerView);
            }
        } else {
            //recyclerView
            mRecyclerView = new PullToRefreshRecyclerView(getActivity());
            recyAdapter = new PeriodHomeListRecyAdapter(getActivity(), recordVos);
            recyAdapter.setOnItemClickListener(new PeriodHomeListRecyAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int positon) {
                    // The event is tagged with this type string, and the record at the tapped
                    // position travels with it, taken from the same list the adapter shows.
                    Event.BabyAccessEvent event = new Event.BabyAccessEvent("type_go_period_home_detail_fragment");
                    //设置传过去的数据对象
                    event.setPeriodHomeRecordVo(recordVos.get(positon));
                    EventBus.getDefault().post(event);
                }
            });
            mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
            mRecyclerView.getRefreshableView().setHasFixedSize(true);
            mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setScrollingWhileRefreshingEnabled(true);
            // BOTH turns on both gestures, so both onPullDownToRefresh and onPullUpToRefresh can
            // fire.
            mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            //检测现在的手势是否满足刷新的条件
            mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // Starting again from page 1 makes the callback clear the list before adding
                    // the reply.
                    globalPage = 1;
                    currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
                    babyAccessHandler.excuteGetPeriodHomeList(termVo, globalPage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // The page number is raised before the request; a null reply takes it back.
                    globalPage++;
                    currActionType = ActionType.TYPE_ON_PULL_UP_TO_REFRESH;
                    babyAccessHandler.excuteGetPeriodHomeList(termVo, globalPage);
                }
            });
            //第一次加载数据
            currActionType = ActionType.TYPE_SET_FIRST_LOAD_DATA;
            ((BabyAccessActivity) getActivity()).setLoadingBarVisible();
            // The first load asks for page 1. The loading bar shown just before it is hidden in
            // the callback, or in onPause if the user leaves first.
            babyAccessHandler.excuteGetPeriodHomeList(termVo, globalPage);
        }
        return mRecyclerView;
    }

    public void initBabyAccessHandler() {
        // The one reply path for all three action types. It merges the rows, shows a message or
        // rolls back the page, then always hides the loading bar if attached and ends the refresh
        // animation.
        babyAccessHandler = new BabyAccessHandler(getActivity()) {
            @Override
            protected void finishGetPeriodHomeList(List<PeriodHomeRecordVo> vos) {
                if (vos != null) {
                    switch (currActionType) {
                        case TYPE_SET_FIRST_LOAD_DATA:
                            // The first load appends to a list that starts empty, so it fills the
                            // list.
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            mRecyclerView.getRefreshableView().scrollToPosition(0);
                            break;
                        case TYPE_ON_PULL_DOWN_TO_REFRESH:
                            // Clearing first makes a pull-down replace the rows instead of adding
                            // page 1 twice.
                            recordVos.clear();
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            mRecyclerView.getRefreshableView().scrollToPosition(0);
                            break;
                        case TYPE_ON_PULL_UP_TO_REFRESH:
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            // Scrolls to the first new row. For example, with 20 rows already
                            // shown and 10 arriving, the size becomes 30 and the position is 30 −
                            // 10 = 20.
                            mRecyclerView.getRefreshableView().scrollToPosition(recordVos.size() - vos.size());
                            break;
                    }
                } else if (getActivity() != null) {
                    // A null result means nothing came back; it is said only while the fragment is
                    // attached. After a pull-up the list stays as it is, with no message, and the
                    // page is taken back, so the next pull-up asks for the same page again.
                    switch (currActionType) {
                        case TYPE_SET_FIRST_LOAD_DATA:
                            Toast.makeText(getActivity(), "没有评估", Toast.LENGTH_SHORT).show();
                            break;
                        case TYPE_ON_PULL_DOWN_TO_REFRESH:
                            Toast.makeText(getActivity(), "没有评估", Toast.LENGTH_SHORT).show();
                            break;
                        case TYPE_ON_PULL_UP_TO_REFRESH:
                            globalPage--;
                            break;
                    }
                }
                if (getActivity() != null) {
                    ((BabyAccessActivity) getActivity()).setLoadingBarGone();
                }

                // Runs on every reply, null included, so the pull gesture never stays stuck in its
                // refreshing state.
                mRecyclerView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onPause() {
        // Hides the loading bar when the user leaves with a request still running; the callback's
        // own hide is skipped once detached.
        super.onPause();
        ((BabyAccessActivity) getActivity()).setLoadingBarGone();
    }
}
