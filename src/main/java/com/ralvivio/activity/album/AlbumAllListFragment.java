/*
 * Shows the user's albums of type "3" in a pull-to-refresh list so one can be picked, and lets the
 * options menu request the album-creation screen. onCreateView shows the host activity's loading
 * bar, builds the list around a shared list instance and starts the fetch. The handler's
 * finishAlbums callback fills that list, or shows a toast if nothing came back, and hides the
 * loading bar. Tapping a row is handled by AlbumAllListRecyAdapter, which posts a selection event.
 */
package com.ralvivio.activity.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.vo.AlbumVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AlbumAllListFragment extends Fragment{

    //recyclerView
    private PullToRefreshRecyclerView mRecyclerView;

    private AlbumAllListRecyAdapter recyAdapter;

    /**
     * The adapter is given this same list instance, so results are appended here and then
     * announced with notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<AlbumVo> albumVos ;

    //http请求
    private AlbumHandler albumHandler;


    public static AlbumAllListFragment newInstance() {
        AlbumAllListFragment albumAllListFragment = new AlbumAllListFragment();
        return albumAllListFragment;
    }


    /**
     * The list is created once in the constructor, so it is non-null for the fragment's whole
     * life, even across several view creations.
     */
    public AlbumAllListFragment() {
        albumVos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("上传相册选择");


        //设置loadingbar 显示
        ((AlbumActivity) getActivity()).setLoadingBarVisible();


        // onCreateView can run again when the view is recreated; clearing first keeps a second
        // fetch from adding the same albums twice.
        if (albumVos != null) {
            albumVos.clear();
        }

        // The view is built in code, with no layout file, and becomes the fragment's whole view.
        mRecyclerView = new PullToRefreshRecyclerView(getActivity());

        recyAdapter = new AlbumAllListRecyAdapter(getActivity(),albumVos);

        mRecyclerView.getRefreshableView().setAdapter(recyAdapter);

        mRecyclerView.getRefreshableView().setHasFixedSize(true);

        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));


        //获取所有的个人相册
        albumHandler = new AlbumHandler(getActivity()) {
            @Override
            protected void finishAlbums(List<AlbumVo> vos) {


                // A null result is treated as "no albums to choose". getActivity() is checked
                // because the callback can arrive after the fragment has left its activity.
                if (vos != null) {
                    albumVos.addAll(vos);
                    recyAdapter.notifyDataSetChanged();
                } else if (getActivity() != null) {

                    Toast.makeText(getActivity(),"没有可以选择的相册", Toast.LENGTH_LONG).show();

                }

                // The bar is hidden after both outcomes, so a failed fetch does not leave it
                // showing.
                if (getActivity() != null) {
                    //设置loadingbar 不显示
                    ((AlbumActivity) getActivity()).setLoadingBarGone();
                }
            }
        };

        // "3" is the album-type value that AlbumContainerFragment gives its first tab, the
        // personal albums.
        albumHandler.excuteAlbums(-1, "3", -1);

        return mRecyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置menu有效
        setHasOptionsMenu(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the create-album item posts an event. Every item still goes on to the superclass,
        // and its result is returned.
        switch (item.getItemId()){
            case R.id.action_create_album:
                Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_go_album_create_fragment");
                EventBus.getDefault().post(albumEvent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the bar when the user leaves before the fetch has finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((AlbumActivity) getActivity()).setLoadingBarGone();
    }
}
