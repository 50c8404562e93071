/*
 * Shows one album type's albums as a vertical pull-to-refresh list, loaded page by page through
 * AlbumHandler into the albumVos list that AlbumListRecyAdapter renders. Before each request the
 * code records what started it in currActionType and which page it wants in globalTimes. The
 * handler's finishAlbums callback reads currActionType to decide whether to append the result,
 * replace the list or roll back the page. Upload, delete and cover events from the event bus
 * reload or patch the same list, and the list view and its data are kept when the view is
 * recreated.
 */
package com.ralvivio.activity.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.application.MyApplication;
import com.ralvivio.eventbus.AlbumEventBusFragment;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.vo.AlbumVo;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends AlbumEventBusFragment {
	/**
	 * Album type sent with each request and passed to the adapter; onCreate replaces it with the
	 * "key_album_type" argument.
	 */
	private String type = "3";
	private AlbumHandler albumHandler;

	private PullToRefreshRecyclerView mRecyclerView = null;
	private AlbumListRecyAdapter recyAdapter = null;
	private boolean isFirstStart = true;
	/**
	 * Zero-based index of the last requested page: a refresh resets it to 0, each load-more raises
	 * it by one, and a load-more that returns nothing lowers it back.
	 */
	private int globalTimes = 0;
	private int albumPageSize = 4;
	/**
	 * Set before every excuteAlbums call so that finishAlbums knows how to merge the result; only
	 * the most recent request's intent is remembered.
	 */
	private ActionType currActionType = ActionType.TYPE_SMOOTH_SCROLL_AUTO;
	/**
	 * Backing list shared by reference with recyAdapter, so it is changed in place and never
	 * reassigned.
	 */
	private List<AlbumVo> albumVos = new ArrayList<AlbumVo>();

	private enum ActionType {
		TYPE_SMOOTH_SCROLL_AUTO, TYPE_ON_PULL_DOWN_TO_REFRESH, TYPE_ON_PULL_UP_TO_REFRESH
	}

	public static AlbumListFragment newInstance() {
		return new AlbumListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("key_album_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		initAlbumHandler();

		// The view is kept in a field across view recreation; it must be detached from its old
		// parent because a view that already has a parent can't be added to a new one.
		if (mRecyclerView != null) {
			ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
			if (parent != null) {
				parent.removeView(mRecyclerView);
			}
		} else {
			mRecyclerView = new PullToRefreshRecyclerView(getActivity());

			recyAdapter = new AlbumListRecyAdapter(getActivity(), albumVos, type);
			mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
			mRecyclerView.getRefreshableView().setHasFixedSize(true);
			mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
			mRecyclerView.setScrollingWhileRefreshingEnabled(true);
			mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
			mRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
					// Pull-down restarts at page 0, and finishAlbums then replaces the whole list.
					globalTimes = 0;
					currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
					albumHandler.excuteAlbums(globalTimes, type, albumPageSize);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
					// Pull-up asks for the next page, e.g. page 1 after page 0 returned albums 0–3
					// with a page size of 4.
					globalTimes++;
					currActionType = ActionType.TYPE_ON_PULL_UP_TO_REFRESH;
					albumHandler.excuteAlbums(globalTimes, type, albumPageSize);
				}
			});
			// This branch runs only when the view is first built, so the initial load is armed
			// once per fragment instance.
			if(isFirstStart){
				smoothScrollAuto();//先加载一次数据
				isFirstStart = false;
			}
		}
		return mRecyclerView;
	}

	/**
	 * 初始化Handler
	 */
	public void initAlbumHandler() {
		// A new handler is created on every onCreateView, and its callback works on this
		// fragment's current fields.
		albumHandler = new AlbumHandler(getActivity()) {
			@Override
			protected void finishAlbums(List<AlbumVo> vos) {
				super.finishAlbums(vos);

				switch (currActionType) {
					// The initial load appends without clearing, because a new instance starts
					// with an empty list.
					case TYPE_SMOOTH_SCROLL_AUTO:
						if (vos != null) {
							mRecyclerView.smoothScrollAutoFinish();
							albumVos.addAll(vos);//由于滑动加载，所以只加载4条
							recyAdapter.notifyDataSetChanged();
							mRecyclerView.getRefreshableView().scrollToPosition(0);
						}
						break;
					case TYPE_ON_PULL_DOWN_TO_REFRESH:
						if (vos != null) {
							albumVos.clear();
							albumVos.addAll(vos);
							recyAdapter.notifyDataSetChanged();
							mRecyclerView.getRefreshableView().scrollToPosition(0);
						}
						break;
					case TYPE_ON_PULL_UP_TO_REFRESH:
						if (vos != null) {
							albumVos.addAll(vos);
							recyAdapter.notifyDataSetChanged();
							// Scrolls to the first newly added album: with 4 old and 4 new albums
							// the list holds 8, so position 8 − 4 = 4 is shown.
							mRecyclerView.getRefreshableView().scrollToPosition(albumVos.size() - vos.size());
						} else {
							globalTimes--;//如果上拉加载更多数据为0，则页码恢复原状
						}
						break;
				}

				// For type "3", the first album of the current list is stored in the application
				// object after every non-null result.
				if (vos != null && type.equalsIgnoreCase("3")) {
					MyApplication application = (MyApplication) getActivity().getApplicationContext();
					application.setUploadAlbumVo(albumVos.get(0));
				}

				//刷新结束
				mRecyclerView.onRefreshComplete();
			}
		};
	}

	@Override
	public void onEventMainThread(Event.AlbumEvent event) {
		super.onEventMainThread(event);

		String eventType = event.getEventType();
		System.out.println("====> AlbumListFragment(" + type + ")接收到广播：" + eventType);
		// Upload and delete events for this fragment's type both reload page 0 in pull-down mode,
		// which replaces the whole list.
		if (eventType.equals("type_photo_upload")) {
			String eventAlbumType = event.getAlbumType();
			if (type.equalsIgnoreCase(eventAlbumType)) {//同一种相册
				globalTimes = 0;
				currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
				albumHandler.excuteAlbums(globalTimes, eventAlbumType, albumPageSize);
			}
		} else if (eventType.equals("type_photo_delete")) {
			String eventAlbumType = event.getAlbumType();
			if (type.equalsIgnoreCase(eventAlbumType)) {//同一种相册
				globalTimes = 0;
				currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
				albumHandler.excuteAlbums(globalTimes, eventAlbumType, albumPageSize);
			}
		} else if (eventType.equals("type_set_album_cover")) {
			String eventAlbumType = event.getAlbumType();
			if (type.equalsIgnoreCase(eventAlbumType)) {//同一种相册
				int albumPosition = event.getAlbumClickPosition();
				AlbumVo albumVo = event.getAlbumVo();
				// A cover change patches only the album at the clicked position and redraws that
				// single row, leaving the page index and the other rows as they are.
				albumVos.set(albumPosition, albumVo);
				recyAdapter.notifyItemChanged(albumPosition);
			}
		}

	}

	/**
	 * 智能上拉加载数据，作为数据初始化开始加载用
	 */
	public void smoothScrollAuto() {
		// Loading waits until the header is shown; the callback then starts the automatic refresh
		// animation and requests page 0, and finishAlbums appends that result.
		mRecyclerView.setOnHeaderShowListener(new PullToRefreshRecyclerView.OnHeaderShowListener() {
			@Override
			public void onHeaderShow() {
				mRecyclerView.smoothScrollAuto();
				globalTimes = 0;
				currActionType = ActionType.TYPE_SMOOTH_SCROLL_AUTO;
				albumHandler.excuteAlbums(globalTimes, type, albumPageSize);
			}
		});
	}

}
