/*
 * Shows a paged, pull-to-refresh list of period school records for one term, taken from the
 * arguments under "key_term_vo". onCreateView builds the list once and sends the first request.
 * Before each request, the pull listeners set currActionType and globalPage. The handler's
 * finishGetPeriodSchoolList callback then reads that action to choose between appending, replacing
 * or rolling the page back. recordVos is the same list object the adapter reads, so the callback
 * changes it in place and notifies the adapter. Tapping a row posts a BabyAccessEvent carrying
 * that record on the default EventBus.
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
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.TermVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PeriodSchoolListFragment extends Fragment {
    private PullToRefreshRecyclerView mRecyclerView;
    private PeriodSchoolListRecyAdapter recyAdapter;
    private BabyAccessHandler babyAccessHandler;
    private TermVo termVo;
    /**
     * Page of the most recent request. It starts at 1, goes back to 1 on pull-down, goes up on
     * pull-up, and goes down again when a pull-up gets a null reply.
     */
    private int globalPage = 1;
    /**
     * Set just before every request and read by the single shared callback to decide how to apply
     * the reply; starts as first load.
     */
    private ActionType currActionType = ActionType.TYPE_SET_FIRST_LOAD_DATA;
    /**
     * The adapter holds this exact list, so it is only changed in place and never reassigned;
     * otherwise the adapter would keep showing a stale list.
     */
    private List<PeriodSchoolRecordVo> recordVos = new ArrayList<>();

    public static PeriodSchoolListFragment newInstance() {
        return new PeriodSchoolListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The term from the arguments feeds both the action bar title and every page request, so
        // it must be present before onCreateView runs.
        termVo = (TermVo) getArguments().getSerializable("key_term_vo");
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(termVo.getYear()
                + "年第" + termVo.getTerm() + "学期");
        // The handler is built in onCreate because onCreateView sends the first request through
        // it.
        initBabyAccessHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view already exists, it is detached from its old parent and returned unchanged,
        // so no new request is sent and the items and page number survive.
        if(mRecyclerView != null){
            if (null != mRecyclerView.getParent())
                ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }else {
            mRecyclerView = new PullToRefreshRecyclerView(getActivity());

            recyAdapter = new PeriodSchoolListRecyAdapter(getActivity(), recordVos);
            recyAdapter.setOnItemClickListener(new PeriodSchoolListRecyAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int positon) {
                    Event.BabyAccessEvent event = new Event.BabyAccessEvent("type_go_period_school_detail_fragment");
                    // The position indexes recordVos directly, because the adapter shows that same
                    // list in the same order.
                    event.setPeriodSchoolRecordVo(recordVos.get(positon));
                    EventBus.getDefault().post(event);
                }
            });
            mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
            mRecyclerView.getRefreshableView().setHasFixedSize(true);
            mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setScrollingWhileRefreshingEnabled(true);
            // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the
            // next page.
            mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // Pull-down always starts over at page 1; the callback will replace the whole
                    // list.
                    globalPage = 1;
                    currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
                    babyAccessHandler.excuteGetPeriodSchoolList(termVo, globalPage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // The page is advanced before the request, e.g. 1 becomes 2; a null reply takes
                    // it back.
                    globalPage++;
                    currActionType = ActionType.TYPE_ON_PULL_UP_TO_REFRESH;
                    babyAccessHandler.excuteGetPeriodSchoolList(termVo, globalPage);
                }
            });
            // The first load requests globalPage's initial value of 1 and shows the activity's
            // loading bar, which the callback hides when any reply arrives.
            currActionType = ActionType.TYPE_SET_FIRST_LOAD_DATA;
            ((BabyAccessActivity) getActivity()).setLoadingBarVisible();
            babyAccessHandler.excuteGetPeriodSchoolList(termVo, globalPage);
        }
        return mRecyclerView;
    }

    public void initBabyAccessHandler(){

        babyAccessHandler = new BabyAccessHandler(getActivity()){
            @Override
            protected void finishGetPeriodSchoolList(List<PeriodSchoolRecordVo> vos) {
                if(vos != null){
                    switch (currActionType){
                        // First load appends to the still-empty list and shows the top.
                        case TYPE_SET_FIRST_LOAD_DATA:
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            mRecyclerView.getRefreshableView().scrollToPosition(0);
                            break;
                        case TYPE_ON_PULL_DOWN_TO_REFRESH:
                            // Pull-down throws away every loaded page and keeps only the fresh
                            // page 1.
                            recordVos.clear();
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            mRecyclerView.getRefreshableView().scrollToPosition(0);
                            break;
                        case TYPE_ON_PULL_UP_TO_REFRESH:
                            recordVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            // Scrolls to the first newly added row. For example, 20 rows before
                            // plus 10 new gives a size of 30, so the position is 30 − 10 = 20.
                            mRecyclerView.getRefreshableView().scrollToPosition(recordVos.size() -  vos.size());
                            break;
                    }
                }else if(getActivity() != null){
                    // A null result shows a toast on first load or pull-down, while the fragment is
                    // attached. On pull-up it passes silently and the page is taken back, so the
                    // next pull-up asks for the same page again.
                    switch (currActionType){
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
                // Runs on every reply, null or not, so the loading bar goes away and the pull
                // indicator stops even when nothing was loaded.
                if(getActivity() != null)
                    ((BabyAccessActivity)getActivity()).setLoadingBarGone();
                mRecyclerView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables this fragment's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        // Hides the loading bar on pause, so it does not stay up over the next screen while a
        // request is still pending.
        super.onPause();
        ((BabyAccessActivity)getActivity()).setLoadingBarGone();
    }

    /**
     * The three kinds of request the shared callback tells apart.
     */
    private enum ActionType{
        TYPE_SET_FIRST_LOAD_DATA,
        TYPE_ON_PULL_DOWN_TO_REFRESH,
        TYPE_ON_PULL_UP_TO_REFRESH
    }
}
