/*
 * Shows a paged list of articles of one type, with pull-down refresh and pull-up load-more. The
 * PullToRefreshRecyclerView and its data are kept in fields. When the view is rebuilt, for example
 * after returning from the detail screen, the same view is handed back and nothing is loaded
 * again. globalPage holds the last page asked for. Page 1 replaces the list, later pages add to
 * it, and a failed later page moves the counter back. Item taps go to the hosting activity, which
 * must implement OnItemClickListener or onAttach throws.
 */
package com.ralvivio.activity.webarticle;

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
import com.ralvivio.net.asynctask.WebArtListAsyncTask;
import com.ralvivio.vo.WebArtVo;

import java.util.ArrayList;
import java.util.List;

public class WebArtListFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and sent with every list request.
     */
    private String type;
    /**
     * The last page asked for. For example, a pull-up from 1 asks for page 2; if that returns
     * null, the counter goes back to 1.
     */
    private int globalPage = 1;
    /**
     * Kept across onCreateView calls, so one view and one loaded list stay in use while the
     * fragment lives.
     */
    private PullToRefreshRecyclerView mRecyclerView;
    private WebArtListRecyAdapter recyAdapter;
    /**
     * Shared by reference with the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<WebArtVo> webArtVos = new ArrayList<WebArtVo>();

    public static WebArtListFragment newInstance() {
        return new WebArtListFragment();
    }

    /**
     * 接口回调第四步，在activity对象绑定到fragment的时候，将我们的接口实例化
     * 因为onAttach方法在onCreate执行之前执行，所以不能等到onCreate方法中执行
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked here so that a wrong host fails at attach time, not at the first
        // tap.
        if (activity instanceof OnItemClickListener) {
            onItemClickListener = (OnItemClickListener) activity;
        } else {
            throw new IllegalStateException("SchoolNewsFragment所在的Activity必须实现OnItemClickListener接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key must match the one WebArtActivity stores.
        this.type = bundle.getString("key_article_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each of eight type codes sets its own fixed action bar title, and any other code leaves
        // the title as it was. type must not be null here.
        if (type.equalsIgnoreCase("2")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("保健卫生");
        } else if (type.equalsIgnoreCase("46")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("推荐食谱");
        } else if (type.equalsIgnoreCase("66")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("美味厨房");
        } else if (type.equalsIgnoreCase("44")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("儿童故事");
        } else if (type.equalsIgnoreCase("3")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("亲子活动");
        } else if (type.equalsIgnoreCase("5")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("专家育儿");
        } else if (type.equalsIgnoreCase("75")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("轻松DIY");
        } else if (type.equalsIgnoreCase("74")) {
            ((ActionBarActivity) getActivity()).getSupportActionBar()
                    .setTitle("创意绘画");
        }
        // A reused view may still be attached to the old container. A view can have only one
        // parent, so it is detached before being returned.
        if (mRecyclerView != null) {
            ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
            if (parent != null) {
                parent.removeView(mRecyclerView);
            }
            return mRecyclerView;
        } else {
            mRecyclerView = new PullToRefreshRecyclerView(getActivity());
            recyAdapter = new WebArtListRecyAdapter(getActivity(), webArtVos);
            // The adapter reads webArtVos directly, so the loads below only change the list and
            // notify.
            mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
            mRecyclerView.getRefreshableView().setHasFixedSize(true);
            mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter position indexes webArtVos, the same list the adapter shows.
            recyAdapter.setOnItemClickListener(new WebArtListRecyAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int positon) {
                    onItemClickListener.onItemClick(positon, webArtVos.get(positon));
                }
            });
            // 刷新的时候，是否可以触摸屏幕进行滑动
            mRecyclerView.setScrollingWhileRefreshingEnabled(true);
            // BOTH turns on pull-down refresh and pull-up load-more.
            mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            mRecyclerView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<RecyclerView> refreshView) {
                            // A refresh always starts again from the first page.
                            globalPage = 1;
                            articleAsyncTaskByPage(globalPage);
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<RecyclerView> refreshView) {
                            // The counter goes up before the request and back down in
                            // articleAsyncTaskByPage if that request fails.
                            globalPage += 1;
                            articleAsyncTaskByPage(globalPage);
                        }
                    });

            // Runs only when the view is first built, not when it is reused.
            setFirstLoadData();
            return mRecyclerView;
        }
    }

    /**
     * 刚进来加载的第一个数据
     */
    public void setFirstLoadData() {
        ((WebArtActivity) getActivity()).setLoadingBarVisible();
        // globalPage is 1 here on the first build. Unlike the pull requests, this load shows the
        // activity's progress strip.
        new WebArtListAsyncTask(getActivity(), globalPage, type) {
            @Override
            protected void finish(List<WebArtVo> vos) {
                if (vos != null) {
                    // The list is still empty on first load, so adding the items here has the same
                    // effect as replacing them.
                    webArtVos.addAll(vos);
                    recyAdapter.notifyDataSetChanged();
                    mRecyclerView.getRefreshableView().scrollToPosition(0);
                }

                // Fragment已脱离Activity时不再操作进度条
                if (getActivity() != null) {
                    ((WebArtActivity) getActivity()).setLoadingBarGone();
                }
            }
        }.execute();
    }

    /**
     * 上拉加载/下拉刷新获取数据
     *
     * @param page 页数
     */
    public void articleAsyncTaskByPage(int page) {
        // Page 1 clears the list only after a non-null result, so a failed refresh keeps the items
        // already shown.
        if (page == 1) {
            new WebArtListAsyncTask(getActivity(), page, type) {
                @Override
                protected void finish(List<WebArtVo> vos) {
                    if (vos != null) {
                        webArtVos.clear();
                        webArtVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        mRecyclerView.getRefreshableView().scrollToPosition(0);
                    }
                    // Stops the pull indicator whether the request worked or not.
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        } else if (page > 1) {
            new WebArtListAsyncTask(getActivity(), page, type) {
                @Override
                protected void finish(List<WebArtVo> vos) {
                    if (vos != null) {
                        webArtVos.addAll(vos);
                        recyAdapter.notifyDataSetChanged();
                        // Scrolls to the first newly added item. For example, 20 old items plus 10
                        // new ones give 30, so it scrolls to position 20.
                        mRecyclerView.getRefreshableView().scrollToPosition(webArtVos.size() -vos.size());
                    } else {
                        // Moves the counter back so the next pull-up asks for the same page again.
                        globalPage -= 1;
                    }
                    mRecyclerView.onRefreshComplete();
                }
            }.execute();
        }
    }


    /**
     * 接口回调第一步，定义一个接口
     */
    public interface OnItemClickListener {
        /**
         * The activity gets the clicked item along with its position.
         */
        void onItemClick(int position, WebArtVo webArtVo);
    }

    /**
     * 接口回调第二步，实例化接口对象
     */
    public OnItemClickListener onItemClickListener;


    @Override
    public void onPause() {
        // The same hide call WebArtDetailFragment makes when it pauses.
        super.onPause();
        // 离开页面时隐藏进度条
        ((WebArtActivity) getActivity()).setLoadingBarGone();
    }

}
