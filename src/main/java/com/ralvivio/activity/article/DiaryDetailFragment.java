/*
 * Shows one article followed by its comments in a pull-to-refresh list, lets the user post a
 * comment, and offers write, edit and delete through a popup menu. onCreate reads the article and
 * its type from the arguments, and onCreateView and every request use them. Loads run the
 * article-detail task first and start the comment-list task from its callback, so both update the
 * shared articleVo and commentVos that the adapter reads. globalPage holds the comment page last
 * requested. Menu choices and successful deletes go to the host activity through
 * OnDiaryDetailListener, and deletes and new comment counts are also posted on EventBus.
 */
package com.ralvivio.activity.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.ralvivio.net.asynctask.ArticleDeleteAsyncTask;
import com.ralvivio.net.asynctask.ArticleDetailAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.ArticleVo;
import com.ralvivio.vo.CommentVo;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDetailFragment extends Fragment {
	private PullToRefreshRecyclerView mRecyclerView;
	private ArticleDetailRecyAdapter recyAdapter;
	private ArticleVo articleVo;
	/**
	 * Set to 1 by pull-down and by the auto-load on header show, raised by pull-up, and lowered
	 * again when a later page returns null.
	 */
	private int globalPage = 1;
	private Button btnCommentSend;
	private EditText etComment;
	/**
	 * The adapter holds this same list. Page-1 loads replace its contents, while later pages and
	 * locally sent comments are appended.
	 */
	private List<CommentVo> commentVos = new ArrayList<CommentVo>();
	public OnDiaryDetailListener onDiaryDetailListener;
	/**
	 * Passed to every network task. The value "3" selects the diary title in onCreateView.
	 */
	private String type;
	private UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(getActivity());

	public static DiaryDetailFragment newInstance() {
		return new DiaryDetailFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the listener. Otherwise attaching throws at once, rather than
		// failing later when a menu item is chosen.
		if (activity instanceof OnDiaryDetailListener) {
			onDiaryDetailListener = (OnDiaryDetailListener) activity;
		} else {
			throw new IllegalStateException("DiaryDetailFragment所在的Activity必须实现OnDiaryWriteListener接口");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must hold both "key_article_vo" and "key_article_type" before onCreate,
		// because the bundle and its values are used without checks.
		Bundle bundle = getArguments();
		articleVo = (ArticleVo) bundle.getSerializable("key_article_vo");
		type = bundle.getString("key_article_type");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// type must be non-null here. It is compared case-insensitively with "3".
		if(type.equalsIgnoreCase("3")){
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setTitle("日记详情");
		}else{
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setTitle("动态详情");
		}
		View rootView = inflater.inflate(R.layout.fragment_article_detail,
				container, false);

		
		// 初始化RecyclerView
		mRecyclerView = (PullToRefreshRecyclerView) rootView
				.findViewById(R.id.rv_article_detail);
		recyAdapter = new ArticleDetailRecyAdapter(getActivity(), commentVos,
				articleVo);
		mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
		mRecyclerView.getRefreshableView().setHasFixedSize(true);
		mRecyclerView.getRefreshableView().setLayoutManager(
				new LinearLayoutManager(getActivity()));
		mRecyclerView.setScrollingWhileRefreshingEnabled(true);

		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		mRecyclerView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						globalPage = 1;
						articleAsyncTaskByPage(globalPage);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// The page is raised before the request. articleAsyncTaskByPage undoes
						// this if the page comes back null.
						globalPage++;
						articleAsyncTaskByPage(globalPage);
					}
				});
		// 加载刷新过程中...
		smoothScrollAuto();
		
		etComment = (EditText) rootView.findViewById(R.id.et_comment);
		btnCommentSend = (Button) rootView.findViewById(R.id.btn_comment_send);
		btnCommentSend.setOnClickListener(new OnBtnSendClickListenr());

		return rootView;
	}
	
	/**
	 * Loads nothing directly. It registers a listener, and when the header is shown it starts the
	 * library's auto-scroll, resets to page 1 and fetches the article and then the first comment
	 * page. Unlike the page-1 refresh, it also copies the date, author name and title.
	 */
	public void smoothScrollAuto(){
		mRecyclerView.setOnHeaderShowListener(new PullToRefreshRecyclerView.OnHeaderShowListener(){

			@Override
			public void onHeaderShow() {
				mRecyclerView.smoothScrollAuto();
				globalPage = 1;
				new ArticleDetailAsyncTask(getActivity(), type, articleVo.getArticleID()) {

					@Override
					protected void finish(ArticleVo result) {
						super.finish(result);

						if (result != null) {
							articleVo.setContentDetail(result.getContentDetail());
							articleVo.setAddDate(result.getAddDate());
							articleVo.setAddUserName(result.getAddUserName());
							articleVo.setTitle(result.getTitle());
							recyAdapter.notifyItemChanged(0);
						}

						// Runs inside the detail callback so comments load after the article, and
						// it runs even when the detail result is null.
						new ArticleCommentListAsyncTask(getActivity(),
								globalPage, type, articleVo.getArticleID()) {

							@Override
							protected void finish(List<CommentVo> result) {
								if (result != null) {
									commentVos.clear();
									commentVos.addAll(result);
									recyAdapter.notifyDataSetChanged();
								}
								// Called whether or not comments arrived, so the auto-refresh
								// indicator always stops.
								mRecyclerView.smoothScrollAutoFinish();
							}
						}.execute();
					}
				}.execute();
				
			}
			
		});
		
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Required so the action bar items are routed to onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	/**
	 * 菜单选项被点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_more:
			DiaryMorePupupWindow pupupWindow = new DiaryMorePupupWindow(
					getActivity());
			// The popup is anchored to the action bar's "more" item view, which is looked up in
			// the activity.
			pupupWindow.showPopupWindow(getActivity()
					.findViewById(R.id.action_more));
			pupupWindow
					.setOnItemClickListener(new DiaryDetailFragment.DiaryMenuClickListener());
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Page 1 refreshes the content detail and then replaces the comments with the first page. Any
	 * page above 1 only fetches that page and appends it. A page of 0 or less does nothing.
	 */
	public void articleAsyncTaskByPage(final int page) {
		if (page == 1) {
				new ArticleDetailAsyncTask(getActivity(), type, articleVo.getArticleID()) {

					@Override
					protected void finish(ArticleVo result) {
						super.finish(result);

						if (result != null) {
							articleVo.setContentDetail(result.getContentDetail());
							recyAdapter.notifyItemChanged(0);

						}
						
						new ArticleCommentListAsyncTask(getActivity(), page, type, articleVo.getArticleID()){
							@Override
							protected void finish(List<CommentVo> result) {
								super.finish(result);
								if (result != null  ) {
									
									commentVos.clear();
									commentVos.addAll(result);
									recyAdapter.notifyDataSetChanged();
								}
								// The refresh indicator is released whether or not the load
								// succeeded.
								mRecyclerView.onRefreshComplete();	
							}	
							
						}.execute();

					}

					
				}.execute();

		} else if (page > 1) {
			new ArticleCommentListAsyncTask(getActivity(), page, type, articleVo.getArticleID()){
				@Override
				protected void finish(List<CommentVo> result) {
					super.finish(result);
					if (result != null  ) {
						
						commentVos.addAll(result);
						recyAdapter.notifyDataSetChanged();
						// Scrolls to the first newly appended comment. For example, with 20 old
						// and 10 new comments, the size is 30 and it scrolls to index 20.
						mRecyclerView
								.getRefreshableView()
						.scrollToPosition(commentVos.size()
								- result.size());
					}else{
						// A null page is not kept, so the next pull-up asks for the same page
						// number again.
						globalPage--;
					}
					mRecyclerView.onRefreshComplete();	
				}			
			}.execute();
		}

	}
	
	private class DiaryMenuClickListener implements DiaryMorePupupWindow.OnItemClickListener {

		@Override
		public void onItemClick(int position) {
			// These positions match the indices DiaryMorePupupWindow sends: 0 write, 1 edit, 2
			// delete.
			switch (position) {
			case 0://写
				// Write passes no article. Edit passes the current articleVo so the host can open
				// it.
				onDiaryDetailListener.onDiaryDetail(true, false, null);
				break;
			case 1://编辑
				onDiaryDetailListener.onDiaryDetail(false, true, articleVo);
				break;
			case 2://删除
				// Delete asks for confirmation first. The negative button has no listener, so it
				// only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("是否删除日记？").setTitle("提示");			
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ArticleDeleteAsyncTask(getActivity(), articleVo){

							@Override
							protected void finish(Boolean isSuccess) {
								// On success it posts a delete event with a null payload, then
								// calls the listener with both flags false.
								if(isSuccess){
									EventBus.getDefault().post(new Event.ArticleEvent("type_delete_article_vo", null));
									
									onDiaryDetailListener.onDiaryDetail(false, false, null);
								}
							}
											
						}.execute();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
				break;
			}
		}

	}
	
	private class OnBtnSendClickListenr implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only space characters are stripped before the emptiness check, so "   " is rejected
			// but text made only of tabs or newlines is sent.
			if (etComment.getText().toString() != null
					&& !etComment.getText().toString().replace(" ", "").equals("")) {
				SystemUtil.hideSoftInput(getActivity());
				new ArticleCommentSendAsyncTask(getActivity(), type, articleVo,
						etComment.getText().toString()) {

					@Override
					protected void finish(boolean isSendSuccess) {
						super.finish(isSendSuccess);
						if (isSendSuccess) {
							// On success a local comment is appended instead of reloading the
							// list. Name and photo come from UserInfoSP.
							CommentVo commentVo = new CommentVo();
							commentVo.setPhotoURL(userInfoSP.getPhotoUrl());
							commentVo.setName(userInfoSP.getUserName());
							Date date = new Date();
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy年MM月dd日 HH时mm分");
							commentVo.setTime(df.format(date));	
							// The text is read from the field when the send finishes, so clearing
							// the field must stay after this line.
							commentVo.setContent(etComment.getText().toString());
							commentVos.add(commentVo);
							recyAdapter.notifyItemInserted(commentVos.size());
							mRecyclerView
									.getRefreshableView()
									.scrollToPosition(commentVos
											.size() - 1);
							
							// The count posted is the size of the loaded list after this comment
							// is added, as a string.
							String newSum = commentVos.size()+"";
							EventBus.getDefault().post(new Event.ArticleEvent("type_comment_num", newSum));
							
							etComment.setText("");
						}
					}
				}.execute();
			} else {
				Toast.makeText(getActivity(), "留言不能为空", Toast.LENGTH_SHORT).show();
			}
		}	
	}

	/**
	 * The activity receives (isWrite, isEdit, article): (true, false, null) for write, (false,
	 * true, article) for edit, and (false, false, null) after a delete.
	 */
	public interface OnDiaryDetailListener {
		void onDiaryDetail(boolean isWrite, boolean isEdit, ArticleVo articleVo);
	}

}
