/*
 * Shows one article or diary with its comments in a pull-to-refresh list and lets the user post a
 * new comment. A refresh first reloads the article itself, and only when that request finishes
 * does it load page 1 of the comments, replacing the list. Pulling up loads the next page and
 * appends it. globalPage is shared by the pull handlers, the header listener and the page loader.
 * commentVos is the same list the adapter draws from, so it is changed in place and each change is
 * followed by a notify call. A sent comment is added locally and the new count is posted on the
 * event bus.
 */
package com.ralvivio.activity.article;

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
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.ArticleCommentListAsyncTask;
import com.ralvivio.net.asynctask.ArticleCommentSendAsyncTask;
import com.ralvivio.net.asynctask.ArticleDetailAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.StringUtil;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.CommentVo;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleDetailFragment extends Fragment {


	private ArticleVo articleVo;
	private String type;
	private PullToRefreshRecyclerView mRecyclerView;
	private ArticleDetailRecyAdapter recyAdapter;
	private Button btnCommentSend;
	private EditText etComment;
	private UserInfoSP userInfoSP;
	/**
	 * The last comment page requested; page numbers start at 1.
	 */
	private int globalPage = 1;
	private List<CommentVo> commentVos;

	public static ArticleDetailFragment newInstance() {
		ArticleDetailFragment fragment = new ArticleDetailFragment();
		return fragment;
	}

	public ArticleDetailFragment() {
		commentVos = new ArrayList<>();
		userInfoSP = UserInfoSP.getSingleInstance(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Both arguments are required: onCreateView calls equalsIgnoreCase on type, and articleVo
		// supplies the id for every request.
		articleVo = (ArticleVo) bundle.getSerializable("key_article_vo");
		type = bundle.getString("key_article_type");
	}


	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Type "3" gets the diary-detail title; any other type gets the article-detail title.
		if(type.equalsIgnoreCase("3")){
			((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("日记详情");
		}else{
			((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("动态详情");
		}

		View rootView = inflater.inflate(R.layout.fragment_article_detail,container,false);
		mRecyclerView = (PullToRefreshRecyclerView)rootView.findViewById(R.id.rv_article_detail);

		recyAdapter = new ArticleDetailRecyAdapter(getActivity(),commentVos,articleVo);
		mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
		mRecyclerView.getRefreshableView().setHasFixedSize(true);
		mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				globalPage = 1;
				articleAsyncTaskByPage(globalPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				globalPage ++;
				articleAsyncTaskByPage(globalPage);
			}
		});

		smoothScrollAuto();

		etComment = (EditText) rootView.findViewById(R.id.et_comment);
		btnCommentSend = (Button) rootView.findViewById(R.id.btn_comment_send);
		btnCommentSend.setOnClickListener(new OnBtnSendClickListenr());
		return rootView;
	}

	public void smoothScrollAuto(){
		mRecyclerView.setOnHeaderShowListener(new PullToRefreshRecyclerView.OnHeaderShowListener() {
			@Override
			public void onHeaderShow() {
				// Starts the refresh animation from code. smoothScrollAutoFinish stops it once the
				// comment request ends, whether or not that request returned data.
				mRecyclerView.smoothScrollAuto();
				globalPage = 1;
				new ArticleDetailAsyncTask(getActivity(),type,articleVo.getArticleID()){
					@Override
					protected void finish(ArticleVo result) {
						super.finish(result);
						if(result != null){
							articleVo.setContentDetail(result.getContentDetail());
							articleVo.setAddUserName(result.getAddUserName());
							articleVo.setAddDate(result.getAddDate());
							articleVo.setTitle(result.getTitle());
							// The article row is treated as adapter position 0. This path copies
							// four fields, while the pull-down path copies only the content.
							recyAdapter.notifyItemChanged(0);
						}

						// Nested in the detail callback, so comments load only after the detail
						// request has finished, even when that request returned null.
						new ArticleCommentListAsyncTask(getActivity(),globalPage,type,articleVo.getArticleID()){
							@Override
							protected void finish(List<CommentVo> result) {
								if(result != null){
									commentVos.clear();
									commentVos.addAll(result);
									recyAdapter.notifyDataSetChanged();
								}
								mRecyclerView.smoothScrollAutoFinish();
							}
						}.execute();
					}
				}.execute();

			}
		});
	}

	public void articleAsyncTaskByPage(final int page){
		if(page == 1) {
			new ArticleDetailAsyncTask(getActivity(),type,articleVo.getArticleID()){
				@Override
				protected void finish(ArticleVo result) {
					super.finish(result);
					if(result != null){
						articleVo.setContentDetail(result.getContentDetail());
						recyAdapter.notifyItemChanged(0);
					}
					new ArticleCommentListAsyncTask(getActivity(),page,type,articleVo.getArticleID()){
						@Override
						protected void finish(List<CommentVo> result) {
							super.finish(result);
							if(result != null){
								commentVos.clear();
								commentVos.addAll(result);
								recyAdapter.notifyDataSetChanged();
							}
							// Called whatever the result, so a failed request still ends the pull
							// animation.
							mRecyclerView.onRefreshComplete();
						}
					}.execute();
				}
			}.execute();

		}else if(page > 1){
			new ArticleCommentListAsyncTask(getActivity(),page,type,articleVo.getArticleID()){
				@Override
				protected void finish(List<CommentVo> result) {
					super.finish(result);
					if(result != null){
						commentVos.addAll(result);
						recyAdapter.notifyDataSetChanged();
						// Scrolls to the first appended comment: with 20 comments loaded and 10
						// returned, the size of 30 minus 10 gives index 20.
						mRecyclerView.getRefreshableView().scrollToPosition(commentVos.size()-result.size());
					}else{
						// A null page undoes the increment, so the next pull-up asks for the same
						// page again; an empty, non-null list keeps the increment.
						globalPage --;
					}
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		}
	}


	private class OnBtnSendClickListenr implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SystemUtil.hideSoftInput(getActivity());

			String comment = etComment.getText().toString();
			// Empty input only shows a toast, and no request is sent.
			if(StringUtil.isEmpty(comment)){
				Toast.makeText(getActivity(),getString(R.string.error_comment_empty),Toast.LENGTH_LONG).show();
			}else{
				new ArticleCommentSendAsyncTask(getActivity(),type,articleVo,comment){
					@Override
					protected void finish(boolean isSendSuccess) {
						super.finish(isSendSuccess);
						if(isSendSuccess){
							CommentVo commentVo = new CommentVo();
							// The local copy is built from the stored user name and photo and the
							// current time, not read back from the server.
							commentVo.setPhotoURL(userInfoSP.getPhotoUrl());
							commentVo.setName(userInfoSP.getUserName());
							Date date = new Date();
							SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
							commentVo.setTime(df.format(date));
							commentVo.setContent(etComment.getText().toString());
							commentVos.add(commentVo);
							// Notifies at position size, one past the new comment's list index, to
							// match the article row at position 0. With 3 comments before the
							// send, the new one is index 3 and position 4.
							recyAdapter.notifyItemInserted(commentVos.size());

							mRecyclerView.getRefreshableView().scrollToPosition(commentVos.size() - 1);
							// The posted count is the number of comments loaded here, not a server
							// total: 10 loaded plus this one sends "11".
							String newSum = commentVos.size()+"";
							EventBus.getDefault().post(new Event.ArticleEvent("type_comment_num",newSum));
							// Cleared last, after its text has been copied into the local comment
							// above.
							etComment.setText("");
						}
					}
				}.execute();
			}
		}
	}
}
