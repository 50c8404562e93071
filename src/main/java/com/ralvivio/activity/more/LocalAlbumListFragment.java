/*
 * Lists the device's local photo albums in a pull-to-refresh RecyclerView. ImageCacheHandler scans
 * the albums asynchronously, and its finishGetLocalAlbumVos callback appends the results to the
 * list the adapter already holds, then tells the adapter to redraw.
 */
package com.ralvivio.activity.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.cache.handler.ImageCacheHandler;
import com.ralvivio.vo.LocalAlbumVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册的列表显示fragment
 */
public class LocalAlbumListFragment extends Fragment{

    public static LocalAlbumListFragment newInstance(){
        return new LocalAlbumListFragment();
    }

    private ImageCacheHandler imageCacheHandler;
    /**
     * The adapter holds this same list object, so adding to it and notifying is enough to show new
     * rows.
     */
    private List<LocalAlbumVo> localAlbumVos = new ArrayList<>();
    private LocalAlbumListRecyAdapter recyAdapter;
    private PullToRefreshRecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("本地相册");
        // The list view is built in code with no layout file and returned as the fragment's whole
        // view.
        mRecyclerView = new PullToRefreshRecyclerView(getActivity());
        // The list field outlives the view, and the scan below appends, so a rebuilt view
        // starts from an empty list.
        localAlbumVos.clear();

        recyAdapter = new LocalAlbumListRecyAdapter(getActivity(),localAlbumVos);
        mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
        mRecyclerView.getRefreshableView().setHasFixedSize(true);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        imageCacheHandler = new ImageCacheHandler(getActivity()){
            @Override
            protected void finishGetLocalAlbumVos(List<LocalAlbumVo> localAlbumVos) {
                // Qualified because the callback's parameter has the same name as the field; the
                // results are appended to the field the adapter watches.
                LocalAlbumListFragment.this.localAlbumVos.addAll(localAlbumVos);
                recyAdapter.notifyDataSetChanged();
            }
        };
        // Started only after the adapter is attached, so the callback always has an adapter to
        // notify.
        imageCacheHandler.excuteGetLocalAlbumVos();
        return mRecyclerView;
    }
}
