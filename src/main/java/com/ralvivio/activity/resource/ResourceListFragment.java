/*
 * Shows a pull-to-refresh list of resource items, loaded page by page through
 * ResourceListAsyncTask, and passes item taps to the host activity. onCreateView builds the list
 * view once and keeps it, so later calls reattach the same view without loading again; on first
 * creation setFirstLoadData fetches page 1 while the host's loading bar is shown. Pulling down
 * resets globalPage to 1 and replaces the contents of resourceVos, while pulling up moves to the
 * next page and appends. The adapter reads the same resourceVos list, so every change is followed
 * by notifyDataSetChanged. The host must implement OnItemClickListener and be a ResourceActivity,
 * because getActivity() is cast to it.
 */
package com.ralvivio.activity.resource;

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
import com.ralvivio.net.asynctask.ResourceListAsyncTask;
import com.ralvivio.vo.ResourceVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源列表
 */
public class ResourceListFragment extends Fragment{

    /**
     * Kept across onCreateView calls so the list and its loaded items survive when the fragment's
     * view is recreated.
     */
    private PullToRefreshRecyclerView mRecyclerView;
    private ResourceListRecyAdapter recyAdapter;

    /**
     * Page last requested: starts at 1, is reset to 1 on pull-down, is incremented on pull-up, and
     * is decremented again when a later page comes back null.
     */
    private int globalPage = 1;


    /**
     * The adapter holds this same list instance, so items added or cleared here show up after a
     * notify call.
     */
    private List<ResourceVo> resourceVos = new ArrayList<>();


    public static ResourceListFragment newInstance(){
        ResourceListFragment fragment = new ResourceListFragment();
        return fragment;
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnItemClickListener{
        void onItemClick(int positon,ResourceVo resourceVo);
    }

    public OnItemClickListener onItemClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than at the first tap if the host does not implement the
        // callback.
        if(!(activity instanceof OnItemClickListener)){
            throw new IllegalStateException("WebArtListFragment所在的Activity必须实现OnItemClickListener接口");
        }
        onItemClickListener = (OnItemClickListener) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("品质资源");

        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned; otherwise adding it to the new container would throw. Returning
        // here also skips the first load.
        if(mRecyclerView!=null){
            //判断mRecyclerView是否有父控件
            ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
            if(parent!=null){
                parent.removeView(mRecyclerView);
            }
            return mRecyclerView;
        }
        mRecyclerView = new PullToRefreshRecyclerView(getActivity());
        recyAdapter = new ResourceListRecyAdapter(getActivity(),resourceVos);
        mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
        mRecyclerView.getRefreshableView().setHasFixedSize(true);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter reports only a position, which is used to look up the item in resourceVos.
        recyAdapter.setOnItemClickListener(new ResourceListRecyAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int positon) {
                onItemClickListener.onItemClick(positon, resourceVos.get(positon));
            }
        });


        mRecyclerView.setScrollingWhileRefreshingEnabled(true);
        // BOTH enables pull-down (refresh) and pull-up (next page) on the same list.
        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // For example, after pages 1 to 3 are loaded, pulling down requests page 1 again
                // and replaces the list.
                globalPage = 1;
                asyncTaskByPage(globalPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Incremented before the request, so with pages 1 to 3 loaded, page 4 is
                // requested.
                globalPage++;
                asyncTaskByPage(globalPage);
            }
        });

        // Runs only on first creation, because the reuse branch returns earlier.
        setFirstLoadData();
        return mRecyclerView;
    }

    /**
     * 第一次加载数据
     */
    public void setFirstLoadData(){
        ((ResourceActivity)getActivity()).setLoadingBarVisible();
        // Appends instead of replacing, since the list is still empty on first creation;
        // globalPage is 1 here.
        new ResourceListAsyncTask(getActivity(),globalPage) {
            @Override
            protected void finish(List<ResourceVo> vos) {
                if(vos!=null) {
                    resourceVos.addAll(vos);
                    recyAdapter.notifyDataSetChanged();
                    mRecyclerView.getRefreshableView().scrollToPosition(0);
                }
                // The task can finish after the fragment has detached, when getActivity() returns
                // null.
                if(!(getActivity()==null)) {
                    ((ResourceActivity) getActivity()).setLoadingBarGone();
                }
            }
        }.execute();
    }

    /**
     * 按照page异步加载
     * @param page
     */
    public void asyncTaskByPage(int page){
        // Page 1 replaces the list and later pages append. The tasks read globalPage, which equals
        // page for both callers shown.
        if(page==1){
            new ResourceListAsyncTask(getActivity(), globalPage) {
                @Override
                protected void finish(List<ResourceVo> vos) {
                    if (vos != null) {
                        // Cleared only after a successful fetch, so a failed refresh keeps the old
                        // items on screen.
                        resourceVos.clear();
                        resourceVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        mRecyclerView.getRefreshableView().scrollToPosition(0);
                    }
                    // Called whether or not data arrived, so the refresh header is always
                    // dismissed.
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        }else if(page>1){
            new ResourceListAsyncTask(getActivity(), globalPage) {
                @Override
                protected void finish(List<ResourceVo> vos) {
                    if(vos!=null) {
                        resourceVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        // Scrolls to the first new item. For example, with 20 existing items and
                        // 10 new ones the size is 30, so position 20.
                        mRecyclerView.getRefreshableView().scrollToPosition(resourceVos.size() - vos.size());
                    }else{
                        // Rolls back the page so the next pull-up retries it. For example, if page
                        // 4 fails, globalPage goes back to 3 and the next pull-up asks for 4
                        // again.
                        globalPage--;
                    }
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        }
    }


    @Override
    public void onPause() {
        // Hides the loading bar so it does not stay visible if the user leaves during the first
        // load.
        super.onPause();
        ((ResourceActivity)getActivity()).setLoadingBarGone();
    }
}
