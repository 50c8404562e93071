/*
 * Shows a paged list of articles of one type in a pull-to-refresh RecyclerView and passes item
 * clicks to the host activity. A request for page 1 replaces the list and page numbers above 1
 * append to it; globalPage holds the last page asked for and is rolled back when a later page
 * comes back null. The index of the last clicked item is kept in curPosition, and events arriving
 * after that click (new comment count, edit, delete) act on that index. The view is built once and
 * reused on later onCreateView calls by detaching it from its previous parent.
 */
package com.ralvivio.activity.article;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.eventbus.ArticleEventBusFragment;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.asynctask.ArticleListAsyncTask;
import com.ralvivio.vo.ArticleVo;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends ArticleEventBusFragment {
	/**
	 * Set from the host activity in onAttach.
	 */
	public OnItemClickListener onItemClickListener;
	/**
	 * Makes the automatic first load be set up only the first time the view is built.
	 */
	private boolean isFirstStart = true;
	private PullToRefreshRecyclerView mRecyclerView;
	/**
	 * Index of the last clicked item; the article events below read and change the item at this
	 * index.
	 */
	private int curPosition = 0;
	private String type;
	private ArticleListRecyAdapter recyAdapter;
	/**
	 * Reset to 1 on pull-down and incremented on pull-up before each request.
	 */
	private int globalPage = 1;
	/**
	 * Shared with the adapter by reference, so it is changed in place and then the adapter is
	 * notified.
	 */
	private List<ArticleVo> articleVos = new ArrayList<ArticleVo>();

	public static ArticleListFragment newInstance() {
		ArticleListFragment fragment = new ArticleListFragment();
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnItemClickListener, otherwise attaching throws
		// IllegalStateException.
		if (activity instanceof OnItemClickListener) {
			onItemClickListener = (OnItemClickListener) activity;
		} else
			throw new IllegalStateException(
					"SchoolNewsFragment所在的Activity必须实现OnItemClickListener接口");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment requires an arguments bundle with this key; the type is used both for the
		// bar title and for each list request.
		type = getArguments().getString("key_article_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Type "3" selects one title and every other type selects the other.
		if (type.equalsIgnoreCase("3")) {
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setTitle("日记列表");
		} else {
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setTitle("动态列表");
		}

		// On a return visit the kept view may still belong to its old container, and adding a view
		// that already has a parent throws, so it is detached first.
		if (mRecyclerView != null) {
			ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
			if (parent != null) {
				parent.removeView(mRecyclerView);
			}
		} else {
			mRecyclerView = new PullToRefreshRecyclerView(getActivity());
			recyAdapter = new ArticleListRecyAdapter(getActivity(), articleVos);
			mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
			mRecyclerView.getRefreshableView().setHasFixedSize(true);
			mRecyclerView.getRefreshableView().setLayoutManager(
					new LinearLayoutManager(getActivity()));
			recyAdapter
					.setOnItemClickListener(new ArticleListRecyAdapter.OnItemClickListener() {						
						@Override
						public void OnItemClick(View view, int positon) {
							// Recorded so that events coming back from the detail screen update
							// this item.
							curPosition = positon;
							onItemClickListener.onItemClick(positon, articleVos.get(positon));
						}
					});

			mRecyclerView.setScrollingWhileRefreshingEnabled(true);
			// BOTH enables pull-down (reload page 1) and pull-up (load the next page).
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
							// Incremented before the request; articleAsyncTaskByPage undoes it if
							// that page comes back null.
							globalPage++;
							articleAsyncTaskByPage(globalPage);
						}
					});
			// Only on the first build is the header listener registered, which triggers the
			// initial load.
			if (isFirstStart) {
				smoothScrollAuto();
				isFirstStart = false;
			}
		}

		return mRecyclerView;
	}
	@Override
	public void onEventMainThread(Event.ArticleEvent event) {
		super.onEventMainThread(event);
		if(event.getType().equalsIgnoreCase("type_comment_num")) {
			// Sets the new comment count on the last clicked article and redraws only that row.
			articleVos.get(curPosition).setCommentNum(event.getString());
			recyAdapter.notifyItemChanged(curPosition);
		}else if(event.getType().equalsIgnoreCase("type_add_article_vo")){
			// After an article is added, page 1 is reloaded, replacing the list and scrolling to
			// the top.
			globalPage = 1;
			new ArticleListAsyncTask(getActivity(), globalPage, type) {
				@Override
				protected void finish(List<ArticleVo> vos) {
					mRecyclerView.smoothScrollAutoFinish();
					if (vos != null) {
						articleVos.clear();
						articleVos.addAll(vos);
						recyAdapter.notifyDataSetChanged();
						mRecyclerView.getRefreshableView().scrollToPosition(0);
					}
				}
			}.execute();
		}else if(event.getType().equalsIgnoreCase("type_update_article_vo")) {
			ArticleVo newArticleVo = event.getArticleVo();
			// Copies only the title and excerpt from the edited article onto the list item.
			articleVos.get(curPosition).setTitle(newArticleVo.getTitle());
			articleVos.get(curPosition).setContentCut(newArticleVo.getContentCut());
			recyAdapter.notifyItemChanged(curPosition);
		}else if(event.getType().equalsIgnoreCase("type_delete_article_vo")) {
			// Removes the last clicked article; every row after it shifts up, hence the full
			// refresh.
			articleVos.remove(curPosition);
			recyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * item点击事件回调
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position, ArticleVo articleVo);
	}

	/**
	 * Registers a listener that, when the refresh header shows, starts the automatic scroll and
	 * loads page 1; the task's finish stops the scroll, replaces the list if data came back, and
	 * ends the refresh state.
	 */
	public void smoothScrollAuto() {
		mRecyclerView
				.setOnHeaderShowListener(new PullToRefreshRecyclerView.OnHeaderShowListener() {
					@Override
					public void onHeaderShow() {
						mRecyclerView.smoothScrollAuto();
						globalPage = 1;
						new ArticleListAsyncTask(getActivity(), globalPage,
								type) {
							@Override
							protected void finish(List<ArticleVo> vos) {
								mRecyclerView.smoothScrollAutoFinish();
								if (vos != null) {
									articleVos.clear();
									articleVos.addAll(vos);
									recyAdapter.notifyDataSetChanged();
									mRecyclerView.getRefreshableView()
											.scrollToPosition(0);
								}
								mRecyclerView.onRefreshComplete();
							}
						}.execute();
					}
				});

	}

	/**
	 * A page of 1 replaces the list and a page above 1 appends to it; a page of 0 or below sends
	 * no request.
	 */
	public void articleAsyncTaskByPage(int page) {
		if (page == 1) {
			new ArticleListAsyncTask(getActivity(), page, type) {
				@Override
				protected void finish(List<ArticleVo> vos) {
					if (vos != null) {
						articleVos.clear();
						articleVos.addAll(vos);
						recyAdapter.notifyDataSetChanged();
						mRecyclerView.getRefreshableView().scrollToPosition(0);
					}
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		} else if (page > 1) {
			new ArticleListAsyncTask(getActivity(), page, type) {
				@Override
				protected void finish(List<ArticleVo> vos) {
					if (vos != null) {
						articleVos.addAll(vos);
						recyAdapter.notifyDataSetChanged();
						// Scrolls to the first new item: with 20 items and a page of 10 returned,
						// size is 30 and the view moves to index 20.
						mRecyclerView.getRefreshableView().scrollToPosition(
								articleVos.size() - vos.size());
					} else {
						// A null result undoes the increment from pull-up, so the next pull-up
						// asks for the same page again.
						globalPage--;
					}
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		}
	}
}
