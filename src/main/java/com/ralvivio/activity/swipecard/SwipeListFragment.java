/*
 * Shows a pull-to-refresh list of SwipeCardYTDVo records, loaded page by page through
 * SwipeCardListAsycTask, and passes the tapped record to the host activity. onCreateView builds
 * the list view once and keeps it, so later calls reattach the same view. On first creation,
 * smoothScrollAuto registers a header-shown callback that plays the auto-refresh animation and
 * loads page 1, instead of loading directly. Pulling down replaces the contents of swipeCardYTDVos
 * with page 1, and pulling up appends the next page. The adapter reads the same list, so every
 * change is followed by notifyDataSetChanged.
 */
package com.ralvivio.activity.swipecard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.net.asynctask.SwipeCardListAsycTask;
import com.ralvivio.vo.SwipeCardYTDVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡列表
 */
public class SwipeListFragment extends Fragment{

    private PullToRefreshRecyclerView mRecyclerView;
    private SwipeListRecyAdapter recyAdapter;

    /**
     * Makes the auto-refresh setup run only once; the reuse branch in onCreateView also returns
     * before reaching it.
     */
    private boolean isFirstStart = true;
    /**
     * Page last requested: reset to 1 on pull-down or auto refresh, incremented on pull-up, and
     * decremented again when a later page comes back null.
     */
    private int globalPage = 1;


    /**
     * The adapter holds this same list instance.
     */
    private List<SwipeCardYTDVo> swipeCardYTDVos = new ArrayList<>();


    public static SwipeListFragment newInstance(){
        SwipeListFragment fragment = new SwipeListFragment();
        return fragment;
    }

    public interface OnItemClickListener{
        void onItemClick(SwipeCardYTDVo swipeCardYTDVo);
    }

    public OnItemClickListener onItemClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement the callback, instead of at the
        // first tap.
        if(!(activity instanceof OnItemClickListener)){
            throw new IllegalStateException("SwipeListFragment所在的Activity必须实现OnItemClickListener接口");
        }
        onItemClickListener = (OnItemClickListener) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("刷卡记录列表");

        // The kept view is detached from its old parent so it can be added to the new container
        // without an exception.
        if(mRecyclerView!=null){
            //判断mRecyclerView是否有父控件
            ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
            if(parent!=null){
                parent.removeView(mRecyclerView);
            }
            return mRecyclerView;
        }

        mRecyclerView = new PullToRefreshRecyclerView(getActivity());
        recyAdapter = new SwipeListRecyAdapter(getActivity(),swipeCardYTDVos);

        // The adapter reports a position, which is mapped to the record in swipeCardYTDVos.
        recyAdapter.setOnItemClickListener(new SwipeListRecyAdapter.OnItemClickListener() {
            @Override
            public void OnIntemClick(int position) {
                onItemClickListener.onItemClick(swipeCardYTDVos.get(position));
            }
        });
        mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
        mRecyclerView.getRefreshableView().setHasFixedSize(true);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pull-down refresh and pull-up loading of the next page.
        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                globalPage = 1;
                articleAsyncTaskByPage(globalPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // For example, with pages 1 and 2 loaded, page 3 is requested.
                globalPage++;
                articleAsyncTaskByPage(globalPage);
            }
        });

        if(isFirstStart) {
            smoothScrollAuto();
            isFirstStart = false;
        }
        return mRecyclerView;
    }

    /**
     * 自动下拉刷新的监听
     */
    public void smoothScrollAuto(){
        // The load starts only once the header is shown, which ties the first fetch to the refresh
        // animation.
        mRecyclerView.setOnHeaderShowListener(new PullToRefreshRecyclerView.OnHeaderShowListener() {
            @Override
            public void onHeaderShow() {
                mRecyclerView.smoothScrollAuto();

                globalPage = 1;
                new SwipeCardListAsycTask(getActivity(), globalPage) {
                    @Override
                    protected void finish(List<SwipeCardYTDVo> vos) {
                        // Stops the automatic scroll before the list is updated.
                        mRecyclerView.smoothScrollAutoFinish();

                        if (vos != null) {
                            // Appends rather than replaces; this matches a replace only while the
                            // list is still empty, as it is on first creation.
                            swipeCardYTDVos.addAll(vos);
                            recyAdapter.notifyDataSetChanged();
                            mRecyclerView.getRefreshableView().scrollToPosition(0);
                        }
                        // Dismisses the refresh header whether or not data arrived.
                        mRecyclerView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }

    /**
     * 按照page异步加载
     * @param page
     */
    public void articleAsyncTaskByPage(int page){
        // Page 1 replaces the list and later pages append; both tasks read globalPage, which
        // equals page for the callers shown.
        if(page==1){
            new SwipeCardListAsycTask(getActivity(), globalPage) {
                @Override
                protected void finish(List<SwipeCardYTDVo> vos) {
                    if (vos != null) {
                        // Cleared only on success, so a failed refresh keeps the old records.
                        swipeCardYTDVos.clear();
                        swipeCardYTDVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        mRecyclerView.getRefreshableView().scrollToPosition(0);
                    }
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        }else if(page>1){
            new SwipeCardListAsycTask(getActivity(), globalPage) {
                @Override
                protected void finish(List<SwipeCardYTDVo> vos) {
                    if(vos!=null) {
                        swipeCardYTDVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        // Scrolls to the first new record. For example, with 15 existing and 5
                        // new, position 15.
                        mRecyclerView.getRefreshableView().scrollToPosition(swipeCardYTDVos.size() - vos.size());
                    }else{
                        // Rolls the page back so the next pull-up retries it. For example, if page
                        // 3 fails, globalPage returns to 2.
                        globalPage--;
                    }
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        }
    }
}
