/*
 * Shows one web message followed by its replies, pages the replies with pull-to-refresh, and posts
 * new replies. The fragment owns a LinkedList of replies that it shares by reference with
 * WebSmsDetailRecyAdapter. Each async callback changes that list and then calls
 * notifyDataSetChanged. The adapter's header row reads the same SmsVo object, which
 * setFirstLoadData fills in when the message text was not passed in. globalPage tracks the last
 * requested reply page: pulling down resets it to 1 and replaces the list, pulling up advances it
 * and appends, and a null result steps it back.
 */
package com.ralvivio.activity.websms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.activity.R;
import com.ralvivio.net.asynctask.WebSmsReplyAsyncTask;
import com.ralvivio.net.asynctask.WebSmsReplyListAsyncTask;
import com.ralvivio.net.asynctask.WebSmsSingleAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.StringUtil;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.SmsReplyVo;
import com.ralvivio.vo.SmsVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 信息详情Fragment
 */
public class WebSmsDetailFragment extends Fragment {

  /**
   * Wrapper from the pull-to-refresh library; the RecyclerView itself is reached through
   * getRefreshableView.
   */
  private PullToRefreshRecyclerView mRecyclerView;
  private WebSmsDetailRecyAdapter recyAdapter;
  /**
   * The 1-based page of the latest reply request; the page tasks read this field rather than their
   * page parameter.
   */
  private int globalPage = 1;
  /**
   * Shared with the adapter by reference; LinkedList lets a newly sent reply be pushed to the
   * front with addFirst.
   */
  private LinkedList<SmsReplyVo> smsReplyVos = new LinkedList<SmsReplyVo>();
  /**
   * Read from the arguments in onCreate and changed in place when the full text is fetched; the
   * adapter sees the change because it holds the same object.
   */
  private SmsVo smsVo;
  private EditText etComment;
  private Button btnCommentSend;

  private UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(getActivity());

  /**
   * 得到该Fragment实例
   */
  public static WebSmsDetailFragment newInstance() {
    WebSmsDetailFragment fragment = new WebSmsDetailFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires arguments holding key_sms_vo, as SMSActivity.showWebSmsDetail supplies; newInstance
    // alone sets none.
    smsVo = (SmsVo) getArguments().getSerializable("key_sms_vo");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("信息详情");

    // Inflated without attaching, because the container adds the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);
    mRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_article_detail);

    recyAdapter = new WebSmsDetailRecyAdapter(getActivity(), smsReplyVos, smsVo);
    mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
    mRecyclerView.getRefreshableView().setHasFixedSize(true);
    mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

    mRecyclerView.setScrollingWhileRefreshingEnabled(true);
    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);   //支持下拉刷新和上拉加载
    mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Restarts from the first page; articleAsyncTaskByPage with 1 clears the replies and
        // reloads them.
        globalPage = 1;
        articleAsyncTaskByPage(globalPage);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Advanced before the request and rolled back in the callback when nothing comes back, so
        // a retry asks for the same page.
        globalPage += 1;
        articleAsyncTaskByPage(globalPage);
      }
    });
    etComment = (EditText) rootView.findViewById(R.id.et_comment);
    btnCommentSend = (Button) rootView.findViewById(R.id.btn_comment_send);
    btnCommentSend.setOnClickListener(new OnBtnSendClickListenr());
    // Starts the initial loads only after the adapter and the list exist, because their callbacks
    // use both.
    setFirstLoadData();

    return rootView;
  }

  /**
   * 第一次加载，设置信息头部及回复列表（只进行一次）
   */
  public void setFirstLoadData(){
    ((SMSActivity)getActivity()).setLoadingBarVisible();
    // A null message means the text is not loaded yet, so it is fetched and copied into the same
    // object the adapter draws its header row from.
    if(smsVo.getMessage() == null) {
      System.out.println("WebSmsSingleAsyncTask execute");
      new WebSmsSingleAsyncTask(getActivity(), smsVo.getID()) {
        @Override
        protected void finish(SmsVo sms) {
          smsVo.setSendTime(sms.getSendTime());
          smsVo.setMessage(sms.getMessage());
          smsVo.setSender(sms.getSender());
          smsVo.setSender(sms.getSender());
          // Refreshes every row, including header row 0.
          recyAdapter.notifyDataSetChanged();
        }
      }.execute();
    }
    // Runs alongside the message fetch without waiting for it; the bar is hidden when the replies
    // arrive, whether or not the message fetch has finished.
    new WebSmsReplyListAsyncTask(getActivity(), smsVo.getID(), globalPage) {
      @Override
      protected void finish(List<SmsReplyVo> smsReplyVos) {
        if (smsReplyVos != null) {
          // Appends rather than replaces, since this first page goes into an empty list.
          WebSmsDetailFragment.this.smsReplyVos.addAll(smsReplyVos);
          recyAdapter.notifyDataSetChanged();
          mRecyclerView.getRefreshableView().scrollToPosition(0);
        }
        // If the fragment has been detached by the time the task ends, getActivity is null and the
        // bar is left alone.
        if (getActivity() != null) {
          ((SMSActivity) getActivity()).setLoadingBarGone();
        }
      }
    }.execute();
  }
  /**
   * 根据页码加载回复列表
   */
  public void articleAsyncTaskByPage(int page) {
    // Page 1 replaces the replies, pages above 1 append, and any lower value starts no request.
    if (page == 1) {
      new WebSmsReplyListAsyncTask(getActivity(), smsVo.getID(), globalPage) {
        @Override
        protected void finish(List<SmsReplyVo> smsReplyVos) {
          if (smsReplyVos != null) {
            // Cleared only when a result arrived, so a failed refresh keeps the old replies on
            // screen.
            WebSmsDetailFragment.this.smsReplyVos.clear();
            WebSmsDetailFragment.this.smsReplyVos.addAll(smsReplyVos);
            recyAdapter.notifyDataSetChanged();
            mRecyclerView.getRefreshableView().scrollToPosition(0);
          }
          // Ends the pull animation whether the request succeeded or not.
          mRecyclerView.onRefreshComplete();
        }
      }.execute();
    } else if (page > 1) {
      new WebSmsReplyListAsyncTask(getActivity(), smsVo.getID(), globalPage) {
        @Override
        protected void finish(List<SmsReplyVo> smsReplyVos) {
          if (smsReplyVos != null) {
            WebSmsDetailFragment.this.smsReplyVos.addAll(smsReplyVos);
            recyAdapter.notifyDataSetChanged();
            // Scrolls to the start of the new page. For example, with 20 old replies and 10
            // received, the size is 30 and the position is 30 - 10 = 20; because row 0 is the
            // header, adapter row 20 is the last old reply.
            mRecyclerView.getRefreshableView().
                    scrollToPosition(WebSmsDetailFragment.this.smsReplyVos.size() - smsReplyVos.size());
          } else {
            // Undoes the increment from onPullUpToRefresh, so the next pull-up requests the same
            // page again.
            globalPage -= 1;
          }
          mRecyclerView.onRefreshComplete();
        }
      }.execute();
    }
  }

  @Override
  public void onPause() {
    // Hides the shared bar when the screen is left, so it does not stay shown while the first load
    // is still running.
    super.onPause();
    ((SMSActivity)getActivity()).setLoadingBarGone();
  }

  /**
   * 评论发送按钮监听
   */
  private class OnBtnSendClickListenr implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      SystemUtil.hideSoftInput(getActivity());
      String comment = etComment.getText().toString();
      // An empty comment is rejected with a toast and no request is sent.
      if (StringUtil.isEmpty(comment)){
        Toast.makeText(getActivity(), getString(R.string.error_comment_empty), Toast.LENGTH_LONG).show();
      }else{
        WebSmsReplyAsyncTask webSmsReplyAsyncTask = new WebSmsReplyAsyncTask(getActivity(), smsVo.getID(), comment) {

          @Override
          protected void finish(boolean isSendSuccess) {
            // On success the reply is shown at once without a refetch. It is built from the stored
            // user photo and name, the current date and time, and the text box contents.
            if(isSendSuccess == true){
              SmsReplyVo smsReplyVo = new SmsReplyVo();
              smsReplyVo.setMinimapUrl(userInfoSP.getPhotoUrl());
              // The child name is joined directly to the relationship; the adapter compares
              // against the same joined string to style the user's own replies.
              smsReplyVo.setReplyName(userInfoSP.getChildName() + userInfoSP.getRelationship());
              Date date = new Date();
              SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
              smsReplyVo.setReplyDate(df1.format(date));
              SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
              smsReplyVo.setReplyTime(df2.format(date));
              // Taken from the text box when the request finishes, not from the string that was
              // sent.
              smsReplyVo.setReplyContent(etComment.getText().toString());
              // Added at the front, which the adapter shows just below the header at row 1.
              smsReplyVos.addFirst(smsReplyVo);
              recyAdapter.notifyDataSetChanged();
              mRecyclerView.getRefreshableView().scrollToPosition(0);
              // Cleared only after success, so after a failed send the text stays for another try.
              etComment.setText("");
            }
          }
        };
        webSmsReplyAsyncTask.execute();
      }
    }
  }
}
