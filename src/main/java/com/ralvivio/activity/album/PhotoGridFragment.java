/*
 * Shows one album's photos in a pull-to-refresh grid, paging them in from an AlbumHandler.
 * onCreate reads the album, the passed photo list and the clicked positions from the arguments.
 * onCreateView fills the album header, wires the pull listeners and starts the first load through
 * setFirstRoadData. Every reply arrives in the handler's finishPhotos override, which builds the
 * adapter, replaces the list or appends to it according to currActionType. globalTimes is the page
 * counter that the pull listeners and that callback share. A tap on a photo posts an AlbumEvent
 * carrying the same photo list and the tapped position.
 */
package com.ralvivio.activity.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhotoGridFragment extends Fragment {
    /**
     * Tells finishPhotos which kind of request a reply answers: first load, full reload or next
     * page.
     */
    private enum ActionType {
        //初始化第一页的照片数据
        TYPE_SET_FIRST_ROAD_DATA,
        //GridView 下拉刷新
        TYPE_ON_PULL_DOWN_TO_REFRESH,
        //GridView 上拉加载更多
        TYPE_ON_PULL_UP_TO_REFRESH
    }

    private String albumType; //相册的分类
    private AlbumVo albumVo;
    private int albumClickPosition;
    private List<PhotoVo> photoVos;
    private int photoClickPosition;
    /**
     * Page number passed to excutePhotos. It starts at 1, is reset to 1 on pull-down, is raised
     * before a pull-up request, and is lowered again when a pull-up reply is null.
     */
    private int globalTimes = 1;
    /**
     * Page size for pull requests and for the first load of an unfinished list.
     */
    private int pagesize = 12;
    /**
     * Parsed from the album's photo count; pull-up sends no request once the list holds this many
     * photos.
     */
    private int totalPhotosCount;
    private AlbumHandler albumHandler;

    /**
     * Chooses the first-load strategy in setFirstRoadData: keep the passed photos and append, or
     * drop them and reload from page globalTimes.
     */
    private boolean isTheTransferPhotosFinishRoad = true;
    /**
     * Set before each request and read when the reply arrives, so a reply is handled by the last
     * action set, not by the request that produced it. Until the grid has its adapter, a reply is
     * handled as the first load.
     */
    private ActionType currActionType = ActionType.TYPE_SET_FIRST_ROAD_DATA;

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private PhotoGridAdapter gridAdapter;

    public static PhotoGridFragment newInstance() {
        PhotoGridFragment fragment = new PhotoGridFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present with all five keys, and the photo list must be non-empty,
        // because get(0) is read below and throws on an empty list.
        Bundle args = getArguments();
        albumType = args.getString("key_album_type");
        albumVo = (AlbumVo)(args.getSerializable("key_album_vo"));
        albumClickPosition = args.getInt("key_album_click_position");
        photoVos = (List<PhotoVo>)(args.getSerializable("key_photo_vo_list"));
        photoClickPosition = args.getInt("key_photo_click_position");

        //如果第一次传过来照片的name为null，则照片还没传完
        if(photoVos.get(0).getName() == null) {
            isTheTransferPhotosFinishRoad = false;
        }
        // Throws NumberFormatException if the album's count is not a plain integer.
        totalPhotosCount = Integer.parseInt(albumVo.getPhotoCount());

        // For album type "3" the album is stored on the application, where PhotoUploadFragment
        // takes it as its default upload target.
        if(albumType.equalsIgnoreCase("3")) {
            MyApplication application = (MyApplication)(getActivity().getApplicationContext());
            application.setUploadAlbumVo(albumVo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("相册图片");
        // The handler must exist before setFirstRoadData or a pull calls excutePhotos. The loading
        // bar shown next is hidden by the first reply or by onDestroy.
        initAlbumHandler();
        ((AlbumActivity)getActivity()).setLoadingBarVisible();
        View rootView = inflater.inflate(R.layout.fragment_photo_grid, container, false);
        ImageView ivCover = (ImageView)rootView.findViewById(R.id.iv_cover);
        TextView tvName = (TextView)rootView.findViewById(R.id.tv_name);
        TextView tvCount = (TextView)rootView.findViewById(R.id.tv_count);
        TextView tvDate = (TextView)rootView.findViewById(R.id.tv_date);
        mPullRefreshGridView = (PullToRefreshGridView)rootView.findViewById(R.id.gv_photo);

        ImageLoader.getInstance().displayImage(albumVo.getCoverUrl(), ivCover);
        tvName.setText(albumVo.getName());
        tvCount.setText("照片("+albumVo.getPhotoCount() + "张)");
        tvDate.setText(albumVo.getUpdateDate());
        //GridView 实例化
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                globalTimes = 1; //下拉则置GlobalTimes置为1
                currActionType = ActionType.TYPE_ON_PULL_DOWN_TO_REFRESH;
                albumHandler.excutePhotos(albumVo, globalTimes, albumType, pagesize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                int curPhotosCount;
                // The page is advanced before the check. With 30 photos in total and 24 listed,
                // the next page is requested; with 30 listed, no request is sent and only the
                // refresh indicator is closed.
                ++globalTimes;
                currActionType = ActionType.TYPE_ON_PULL_UP_TO_REFRESH;
                curPhotosCount = photoVos.size();

                if (curPhotosCount < totalPhotosCount) {
                    albumHandler.excutePhotos(albumVo, globalTimes, albumType, pagesize);
                } else {
                    mPullRefreshGridView.onRefreshComplete();
                }
            }
        });
        //获取数据并填充适配器
        setFirstRoadData();
        // The event carries a reference to this fragment's own list, not a copy.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_photo_click_in_photo_grid");
                albumEvent.setAlbumType(albumType);
                albumEvent.setAlbumVo(albumVo);
                albumEvent.setAlbumClickPosition(albumClickPosition);
                albumEvent.setPhotoVos(photoVos);
                albumEvent.setPhotoClickPosition(position);
                EventBus.getDefault().post(albumEvent);
            }
        });

        return rootView;
    }

    /*获取相册数据的实例*/
    public void initAlbumHandler() {
        albumHandler = new AlbumHandler(getActivity()) {
            @Override
            protected void finishPhotos(List<PhotoVo> vos) {
                super.finishPhotos(vos);
                // While no adapter exists, any reply is treated as the first load, even one that
                // answers a pull started before the first reply came back.
                switch(gridAdapter == null ? ActionType.TYPE_SET_FIRST_ROAD_DATA : currActionType) {
                    case TYPE_SET_FIRST_ROAD_DATA:
                        // A non-null first reply is appended after whatever setFirstRoadData left
                        // in the list; a null reply empties the grid.
                        if (vos != null) {
                            photoVos.addAll(vos); //追加数据
                        } else {
                            photoVos.clear(); //清空所有数据
                        }
                        gridAdapter = new PhotoGridAdapter(PhotoGridFragment.this.getActivity(), photoVos);
                        mGridView.setAdapter(gridAdapter);
                        // The activity can be null if the fragment was detached before the reply
                        // arrived.
                        if(PhotoGridFragment.this.getActivity() != null) {
                            ((AlbumActivity)PhotoGridFragment.this.getActivity()).setLoadingBarGone();
                        }
                        break;
                    case TYPE_ON_PULL_DOWN_TO_REFRESH:
                        // A null reply leaves the old photos in place.
                        if (vos != null) {
                            photoVos.clear();
                            photoVos.addAll(vos); //替换为新数据
                            gridAdapter.notifyDataSetChanged();
                        }
                        break;
                    case TYPE_ON_PULL_UP_TO_REFRESH:
                        if (vos != null) {
                            photoVos.addAll(vos); //追加数据到尾部
                            gridAdapter.notifyDataSetChanged();
                            mGridView.smoothScrollToPosition(photoVos.size());
                        } else {
                            // Undoes the increment from onPullUpToRefresh, so the next pull-up
                            // asks for the same page again; for example, page 3 fails, globalTimes
                            // drops to 2, and the next pull asks for 3.
                            --globalTimes;
                        }
                        break;
                }
                // Runs for every case so the pull indicator never stays spinning.
                mPullRefreshGridView.onRefreshComplete();
            }
        };
    }

    /**
     * If the passed list is complete (its first photo has a name), it is kept and page 2 with page
     * size 6 is requested and appended after it. Otherwise the nameless entries are cleared and
     * page globalTimes is loaded with pagesize.
     */
    private void setFirstRoadData() {
        //注意兼容数据传输一半的情况
        if(isTheTransferPhotosFinishRoad) {
            albumHandler.excutePhotos(albumVo, 2, albumType, 6);
        } else {
            photoVos.clear();
            albumHandler.excutePhotos(albumVo, globalTimes, albumType, pagesize);
        }
    }

    @Override
    public void onDestroy() {
        ((AlbumActivity)getActivity()).setLoadingBarGone();
        super.onDestroy();
    }

    /**
     * Appends blank PhotoVo entries, at most pagesize of them and no more than the photos still
     * missing, and refreshes the grid without any network call. For example, with 30 in total, 24
     * listed and pagesize 12, six blanks are added; if the remainder is zero or negative, none are
     * added.
     */
    private void setEmptyPhotos(int curPhotosCount, int pagesize) {
        int remainPhotosCount = totalPhotosCount - curPhotosCount;
        PhotoVo photoVo;
        //将新的empty对象填充完集合里面的缺少数量
        if(remainPhotosCount < pagesize) {
            for (int i = 0; i < remainPhotosCount; i++) {
                photoVo = new PhotoVo();
                photoVos.add(photoVo);
            }
        } else {
            for (int i = 0; i < pagesize; i++) {
                photoVo = new PhotoVo();
                photoVos.add(photoVo);
            }
        }
        //简单的通知adapter数据改变，不调用网络
        gridAdapter.notifyDataSetChanged();
        mGridView.smoothScrollToPosition(photoVos.size());
        mPullRefreshGridView.onRefreshComplete();
    }
}
