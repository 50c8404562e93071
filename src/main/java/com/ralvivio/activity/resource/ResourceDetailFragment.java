/*
 * Shows one resource's details and its comments in a pull-to-refresh list, and lets the user post
 * a comment or start a download. The resource arrives in the arguments; if its title is missing,
 * the full detail is fetched first and copied into that same object, and then the first page of
 * comments is loaded. Pulling down reloads page 1 and replaces the list. Pulling up appends the
 * next page. The adapter holds the very same resourceVo and commentVos objects, so every change is
 * made in place and then followed by notifyDataSetChanged. The host must be ResourceActivity,
 * since its loading bar is reached through a cast.
 */
package com.ralvivio.activity.resource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.activity.R;
import com.ralvivio.net.asynctask.ResourceAsyncTask;
import com.ralvivio.net.asynctask.ResourceCommentAsyncTask;
import com.ralvivio.net.asynctask.ResourceCommentListAsyncTask;
import com.ralvivio.service.intentservice.ResourceDownService;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.ResourceVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 资源详情
 * 
 */
public class ResourceDetailFragment extends Fragment {

	/**
	 * Filled from the "key_resource_vo" argument and later updated field by field; it must keep
	 * its identity because the adapter reads this same instance.
	 */
	private ResourceVo resourceVo;

	private UserInfoSP userInfoSP;

	/**
	 * 当前获取留言的页数 默认为1
	 */
	private int globalPage = 1;

	/**
	 * 留言列表
	 */
	private LinkedList<CommentVo> commentVos = new LinkedList<CommentVo>();

	// 文章下拉控件
	private PullToRefreshRecyclerView mRecyclerView;
	/**
	 * Built with references to commentVos and resourceVo, so it shows their current contents after
	 * each notifyDataSetChanged.
	 */
	private ResourceDetailRecyAdapter recyAdapter;

	// 发送留言
	private Button btnCommentSend;
	private EditText etComment;

	public ResourceDetailFragment() {
		userInfoSP = UserInfoSP.getSingleInstance(getActivity());
	}

	public static ResourceDetailFragment newInstance() {
		return new ResourceDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments set before onCreate, as ResourceActivity does when it opens this
		// fragment; without them this line throws.
		resourceVo = (ResourceVo) this.getArguments().getSerializable(
				"key_resource_vo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				"资源详情");

		View rootView = inflater.inflate(R.layout.fragment_article_detail,
				container, false);
		// 初始化PullToRefreshRecyclerView
		mRecyclerView = (PullToRefreshRecyclerView) rootView
				.findViewById(R.id.rv_article_detail);

		// 设置适配器
		recyAdapter = new ResourceDetailRecyAdapter(getActivity(), commentVos,
				resourceVo);
		mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
		mRecyclerView.getRefreshableView().setHasFixedSize(true);
		mRecyclerView.getRefreshableView().setLayoutManager(
				new LinearLayoutManager(getActivity()));

		// 支持刷新时滚动
		mRecyclerView.setScrollingWhileRefreshingEnabled(true);
		// 设置刷新模式
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		mRecyclerView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Pull down always goes back to page 1, which replaces the list instead of
						// appending to it.
						globalPage = 1;
						articleAsyncTaskByPage(globalPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// The page is advanced before the request is made, and the failure branch
						// in articleAsyncTaskByPage rolls it back.
						globalPage++;
						articleAsyncTaskByPage(globalPage);
					}
				});

		// 找到根视图下其他控件
		etComment = (EditText) rootView.findViewById(R.id.et_comment);
		btnCommentSend = (Button) rootView.findViewById(R.id.btn_comment_send);

		// 留言发送监听
		btnCommentSend.setOnClickListener(new OnBtnSendClickListenr());

		// Called last because the load callbacks use recyAdapter and mRecyclerView, which are
		// assigned above.
		setFirstLoadData();

		return rootView;
	}

	/**
	 * 第一次加载数据
	 */
	public void setFirstLoadData() {
		// 设置LoadingBar可见
		((ResourceActivity) getActivity()).setLoadingBarVisible();
		
		// 获取资源详细内容
		if (resourceVo.getFileTitle() == null) {
			// A null file title is taken to mean only the id is known. The fetched fields are
			// copied onto the existing object, so the adapter picks them up without being rebuilt.
			new ResourceAsyncTask(getActivity(), resourceVo.getId()) {
				protected void finish(ResourceVo vo) {
					if (vo != null) {
						resourceVo.setClassify_1(vo.getClassify_1());
						resourceVo.setClassify_2(vo.getClassify_2());
						resourceVo.setCommentCount(vo.getCommentCount());
						resourceVo.setFiledId(vo.getFiledId());
						resourceVo.setFileTitle(vo.getFileTitle());
						resourceVo.setFileType(vo.getFileType());
						resourceVo.setFileURL(vo.getFileURL());
						resourceVo.setFlieContent(vo.getFlieContent());
						resourceVo.setSender(vo.getSender());
						resourceVo.setSenderSaying(vo.getSenderSaying());
						resourceVo.setSenderTime(vo.getSenderTime());
						resourceVo.setTypid1(vo.getTypid1());
						resourceVo.setTypid2(vo.getTypid2());
						resourceVo.setUploadMan(vo.getUploadMan());
						resourceVo.setUploadTime(vo.getUploadTime());
						
						recyAdapter.notifyDataSetChanged();
					}
					// The comments need the file id, which has only now arrived.
					loadFirstComments();
				}
			}
			.execute();
		} else {
			loadFirstComments();
		}
	}

	/**
	 * Appends the page in globalPage, which is 1 on first display, without clearing the list. It
	 * hides the loading bar whether or not the request returned data.
	 */
	private void loadFirstComments() {
		// 获取留言列表
		new ResourceCommentListAsyncTask(getActivity(), resourceVo.getFiledId(),
				globalPage) {
			@Override
			protected void finish(List<CommentVo> list) {
				if (list != null) {
					commentVos.addAll(list);
					recyAdapter.notifyDataSetChanged();
					mRecyclerView.getRefreshableView().scrollToPosition(0);
				}
				
				// The fragment may be detached by the time the task ends, and then there is no
				// activity to hide the bar on.
				if(getActivity() != null) {
					((ResourceActivity) getActivity()).setLoadingBarGone();
				}
			}
		}.execute();
	}

	public void articleAsyncTaskByPage(int globalPage) {
		// Page 1 replaces the comments, but only when a list came back, so a failed refresh leaves
		// the old comments shown.
		if (globalPage == 1) {
			new ResourceCommentListAsyncTask(getActivity(),
					resourceVo.getFiledId(), this.globalPage) {
				@Override
				protected void finish(List<CommentVo> list) {
					if (list != null) {
						commentVos.clear();
						commentVos.addAll(list);
						recyAdapter.notifyDataSetChanged();
						mRecyclerView.getRefreshableView().scrollToPosition(0);
					}
					// 关闭刷新动画
					mRecyclerView.onRefreshComplete();
				}
			}.execute();

		} else if (globalPage > 1) {
			// Later pages are appended. For example, with 20 comments held and a page of 10
			// returned, the list holds 30 and the scroll target is 30 - 10 = 20.
			new ResourceCommentListAsyncTask(getActivity(),
					resourceVo.getFiledId(), this.globalPage) {
				@Override
				protected void finish(List<CommentVo> list) {
					if (list != null) {
						commentVos.addAll(list);
						recyAdapter.notifyDataSetChanged();
						mRecyclerView
								.getRefreshableView()
								.scrollToPosition(
										commentVos.size() - list.size());
					} else {
						// A null result undoes the advance. If page 3 fails, the page goes back to
						// 2, so the next pull-up asks for page 3 again.
						ResourceDetailFragment.this.globalPage--;
					}
					// 关闭刷新动画
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment receive the download item, which ResourceActivity inflates only while
		// a detail fragment is in the container.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.down_resource: {

			// Asks for confirmation first. Only the positive button starts ResourceDownService,
			// passing the whole resourceVo under "key_resource_vo".
			new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_top_logo)
					.setTitle("温馨提示").setMessage("下载资源消耗流量比较大，请在WIFI状态下下载")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), ResourceDownService.class);
							intent.putExtra("key_resource_vo", resourceVo);
							getActivity().startService(intent);
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 发表留言
	 * 
	 */
	private class OnBtnSendClickListenr implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SystemUtil.hideSoftInput(getActivity());
			// 发表留言
			new ResourceCommentAsyncTask(getActivity(),
					resourceVo.getFiledId(), etComment.getText().toString()) {

				@Override
				protected void finish(boolean isSendSuccess) {
					if (isSendSuccess) {
						// On success the comment is built locally rather than reloaded. Its name
						// is child name plus relationship, the same join the adapter compares
						// against to style the user's own comments.
						CommentVo commentVo = new CommentVo();
						commentVo.setPhotoURL(userInfoSP.getPhotoUrl());
						commentVo.setName(userInfoSP.getChildName() + userInfoSP.getRelationship());
						Date date = new Date();
						// Formats the current local time with this pattern, using the default
						// locale.
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy年MM月dd日 HH时mm分");// 设置日期格式
						commentVo.setTime(df.format(date));
						commentVo.setContent(etComment.getText().toString());

						// Putting the comment at the head of the list places it at adapter
						// position 1, just under the header. Scrolling to 0 then shows both.
						commentVos.addFirst(commentVo);
						recyAdapter.notifyDataSetChanged();

						mRecyclerView.getRefreshableView().scrollToPosition(0);
						// The box is cleared only after a successful send, so a failed send keeps
						// the typed text.
						etComment.setText("");
					}
				}
			}.execute();
		}

	}

	@Override
	public void onPause() {
		// Hides the bar when the fragment pauses, so a load still running doesn't leave it showing
		// on the next screen.
		super.onPause();
		((ResourceActivity) getActivity()).setLoadingBarGone();
	}

}
