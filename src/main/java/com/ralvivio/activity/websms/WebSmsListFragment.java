/*
 * Shows paged web messages in a pull-to-refresh list and reports taps to the host activity through
 * OnItemClickListener. The list widget, its adapter and the loaded messages are created once and
 * kept in fields. When the view is built again, for example on return from the detail through the
 * back stack, the same widget is taken off its old parent and returned without reloading. Paging
 * mirrors the detail screen: pulling down resets globalPage to 1 and replaces the list, pulling up
 * advances it and appends, and a null page steps it back.
 */
package com.ralvivio.activity.websms;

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
import com.ralvivio.net.asynctask.WebSmsListAsyncTask;
import com.ralvivio.vo.SmsVo;

import java.util.ArrayList;
import java.util.List;

public class WebSmsListFragment extends Fragment {
  private PullToRefreshRecyclerView mRecyclerView;
  /**
   * Set in onAttach to the host activity.
   */
  public OnItemClickListener onItemClickListener;
  private WebSmsListRecyAdapter recyAdapter;
  /**
   * The page of the latest request; the page tasks pass this field rather than their parameter.
   */
  private int globalPage = 1;
  /**
   * Shared by reference with the adapter and indexed directly by the click position.
   */
  private List<SmsVo> smsVos = new ArrayList<>();

  public static WebSmsListFragment newInstance() {
    WebSmsListFragment fragment = new WebSmsListFragment();
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails as soon as the fragment attaches, so a host that cannot receive clicks is caught
    // before any tap.
    if (activity instanceof OnItemClickListener) {
      onItemClickListener = (OnItemClickListener) activity;
    } else {
      throw new IllegalStateException("WebArtListFragment所在的Activity必须实现OnItemClickListener接口");
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("信息互动");
    // A widget built in an earlier onCreateView is reused. It is removed from its previous parent
    // because a view can have only one parent and the container will add it again.
    if (mRecyclerView != null) {
      ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
      if (parent != null) {
        parent.removeView(mRecyclerView);
      }
    } else {

      mRecyclerView = new PullToRefreshRecyclerView(getActivity());


      recyAdapter = new WebSmsListRecyAdapter(getActivity(), smsVos);
      mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
      mRecyclerView.getRefreshableView().setHasFixedSize(true);
      mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
      recyAdapter.setOnItemClickListener(new WebSmsListRecyAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int positon) {
          // The adapter position maps straight to smsVos, since this list has no header row.
          onItemClickListener.onItemClick(positon, smsVos.get(positon));
        }
      });
      mRecyclerView.setScrollingWhileRefreshingEnabled(true);
      mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
      mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
          globalPage = 1;
          asyncTaskByPage(globalPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
          globalPage += 1;
          asyncTaskByPage(globalPage);
        }
      });
      // Loads only when the widget is first built, so returning to this screen keeps the pages
      // already loaded.
      setFirstLoadData();
    }
    return mRecyclerView;

  }

  /**
   * Loads the first page into the empty list and shows the top bar until it ends; the cast
   * requires the host to be SMSActivity.
   */
  public void setFirstLoadData() {
    ((SMSActivity) getActivity()).setLoadingBarVisible();
    new WebSmsListAsyncTask(getActivity(), globalPage) {
      @Override
      protected void finish(List<SmsVo> smsVos) {
        if (smsVos != null) {
          WebSmsListFragment.this.smsVos.addAll(smsVos);
          recyAdapter.notifyDataSetChanged();
          mRecyclerView.getRefreshableView().scrollToPosition(0);
        }
        // getActivity is null once the fragment is detached, and the bar is then left as it is.
        if (getActivity() != null) {
          ((SMSActivity) getActivity()).setLoadingBarGone();
        }
      }
    }.execute();
  }

  public void asyncTaskByPage(int page) {
    // Page 1 replaces the list, higher pages append, and any lower value starts no request.
    if (page == 1) {
      new WebSmsListAsyncTask(getActivity(), globalPage) {
        @Override
        protected void finish(List<SmsVo> smsVos) {
          if (smsVos != null) {
            // Cleared only when a result arrived, so a failed refresh keeps the old rows.
            WebSmsListFragment.this.smsVos.clear();
            WebSmsListFragment.this.smsVos.addAll(smsVos);
            recyAdapter.notifyDataSetChanged();
            mRecyclerView.getRefreshableView().scrollToPosition(0);
          }
          mRecyclerView.onRefreshComplete();
        }
      }.execute();
    } else if (page > 1) {
      new WebSmsListAsyncTask(getActivity(), globalPage) {
        @Override
        protected void finish(List<SmsVo> smsVos) {
          if (smsVos != null) {
            WebSmsListFragment.this.smsVos.addAll(smsVos);
            recyAdapter.notifyDataSetChanged();
            // Scrolls to the first new message: with 20 before and 10 received, 30 - 10 = 20 is
            // the index of the first appended item.
            mRecyclerView.getRefreshableView().scrollToPosition(WebSmsListFragment.this.smsVos.size() - smsVos.size());
          } else {
            // Rolls back the increment so the next pull-up asks for the same page.
            globalPage -= 1;
          }
          // Ends the pull animation in every case.
          mRecyclerView.onRefreshComplete();
        }
      }.execute();
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    ((SMSActivity) getActivity()).setLoadingBarGone();
  }

  /**
   * The host implements this; position is the index into the loaded messages and smsVo is the item
   * at that index.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, SmsVo smsVo);
  }

}
