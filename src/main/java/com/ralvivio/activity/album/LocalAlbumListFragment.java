/*
 * Lists on-device photo albums in a vertical RecyclerView inside a PullToRefreshRecyclerView and
 * sets the action bar title. Each onCreateView rebuilds the view and adapter, empties the retained
 * list and starts ImageCacheHandler's local album lookup. The finishGetLocalAlbumVos callback
 * appends the albums and refreshes the adapter, or shows a long toast when none are found.
 */
package com.ralvivio.activity.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.cache.handler.ImageCacheHandler;
import com.ralvivio.vo.LocalAlbumVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册列表
 */
public class LocalAlbumListFragment extends Fragment {
	private PullToRefreshRecyclerView mRecyclerView;
	private LocalAlbumListRecyAdapter recyAdapter;
	private List<LocalAlbumVo> localAlbumVos = new ArrayList<LocalAlbumVo>();

	public static LocalAlbumListFragment newInstance() {
		return new LocalAlbumListFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("本地相册");
		mRecyclerView = new PullToRefreshRecyclerView(getActivity());
		// The list field outlives the view, so it is emptied before reloading; without this, a
		// recreated view would show each album twice.
		if (localAlbumVos != null) {
			localAlbumVos.clear();
		}
		recyAdapter = new LocalAlbumListRecyAdapter(getActivity(), localAlbumVos);
		mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
		mRecyclerView.getRefreshableView().setHasFixedSize(true);
		mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
		imageCacheHandler = new ImageCacheHandler(getActivity()) {
			@Override
			protected void finishGetLocalAlbumVos(List<LocalAlbumVo> vos) {
				if (vos != null && vos.size() != 0) {
					localAlbumVos.addAll(vos);
					recyAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "没有找到本地图片", Toast.LENGTH_LONG).show();
				}
			}
		};
		imageCacheHandler.excuteGetLocalAlbumVos();
		return mRecyclerView;
	}

	/**
	 * Created anew on each onCreateView; its callback fills the list used by that call's adapter.
	 */
	private ImageCacheHandler imageCacheHandler;

}
