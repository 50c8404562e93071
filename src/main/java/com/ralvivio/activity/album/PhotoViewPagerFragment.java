/*
 * Shows an album's photos one per page in a pull-to-refresh pager, opening at the photo the caller
 * tapped and fetching more photos from the album handler when the user pulls past the last page.
 * onCreate reads the album, the photo list and the start index from the arguments. onCreateView
 * then either builds the pager at once or first asks the handler for photos, and the handler's
 * finishPhotos callback fills the shared photoVos list according to currActionType. The overflow
 * menu sets the cover, downloads, shows details or deletes the photo at currPageIndex, which the
 * page listener keeps in step, and results go out as EventBus album events.
 */
package com.ralvivio.activity.album;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvivio.activity.R;
import com.ralvivio.customview.HackyViewPager;
import com.ralvivio.customview.PullToRefreshViewPager;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.AlbumHandler;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.PhotoVo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhotoViewPagerFragment extends Fragment {

	private View rootView = null;
	private HackyViewPager viewPager;
	private TextView tvCount;
	private Button btnComment;
	private TextView tvTotal;
	private PhotoPagerAdapter pagerAdapter;
	private List<PhotoVo> photoVos;
	private AlbumHandler albumHandler;
	private PullToRefreshViewPager mPullToRefreshViewPager;

	/**
	 * Decides how finishPhotos merges a result; it starts as the first load and only the pull-up
	 * listener changes it.
	 */
	private ActionType currActionType = ActionType.TYPE_SET_FIRST_ROAD_DATA;
	/**
	 * Page number passed to excutePhotos: pull-up raises it before the request, and finishPhotos
	 * lowers it again when no photos come back, so the next pull asks for the same page.
	 */
	private int globalTimes = 1;

	private String albumType;
	private AlbumVo albumVo;
	private int albumClickPosition;
	private int photoClickPosition;
	private int currPageIndex = 0;
	private int totalPhotosCount;

	/**
	 * Photos asked for per request when paging onward.
	 */
	private int pagesize = 12;

	/**
	 * Index saved when the cover request is sent and read in its callback, since the user may have
	 * paged away by then.
	 */
	private int theSetAlbumCoverPhotoIndex = 0;
	/**
	 * Index saved when the delete request is sent; finishDeletePhoto removes this entry, not the
	 * page shown when the reply arrives.
	 */
	private int theDeletePhotoIndex = 0;
	
	/**
	 * False when the passed photos lack names, which sends onCreateView to reload the list before
	 * building the pager.
	 */
	private boolean isTheTransferPhotosFinishRoad = true;

	private enum ActionType {
		TYPE_SET_FIRST_ROAD_DATA, TYPE_ON_PULL_DOWN_TO_REFRESH, TYPE_ON_PULL_UP_TO_REFRESH;
	}

	public static PhotoViewPagerFragment newInstance() {
		return new PhotoViewPagerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//接受相册和照片参数
		Bundle bundle = getArguments();
		albumType = bundle.getString("key_album_type");
		albumVo = (AlbumVo) bundle.getSerializable("key_album_vo");
		albumClickPosition = bundle.getInt("key_album_click_position");
		photoVos = (List<PhotoVo>) bundle.getSerializable("key_photo_vo_list");
		photoClickPosition = bundle.getInt("key_photo_click_position");
		// The pager and the counter open at the tapped photo.
		currPageIndex = photoClickPosition;
		//如果接收的photoVoList中第一个VO没有name属性，说明照片数据不完整
		if (photoVos.get(0).getName() == null) {//需要重新加载数据
			isTheTransferPhotosFinishRoad = false;
		}
		// The album's count arrives as a string; a non-numeric value makes parseInt throw here.
		totalPhotosCount = Integer.parseInt(albumVo.getPhotoCount());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		
		this.initAlbumHandler();
		
		// The view is kept across view recreation; it is detached from its old parent because a
		// view can have only one, and the setup below runs only on the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_photo_viewpager,container, false);
			
			btnComment = (Button) rootView.findViewById(R.id.btn_comment);
			btnComment.setOnClickListener(new BtnCommentClickListener());
			
			tvCount = (TextView) rootView.findViewById(R.id.tv_count);
			tvCount.setText(String.valueOf(currPageIndex + 1));
			tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
			tvTotal.setText("/" + albumVo.getPhotoCount());
			
			mPullToRefreshViewPager = (PullToRefreshViewPager) rootView.findViewById(R.id.pull_refresh_viewpager);
			// Only pulling past the last page starts a refresh, so the pull-down callback stays
			// empty.
			mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mPullToRefreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HackyViewPager>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<HackyViewPager> refreshView) {
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<HackyViewPager> refreshView) {
					globalTimes ++;
					currActionType = ActionType.TYPE_ON_PULL_UP_TO_REFRESH;
					int curPhotosCount = photoVos.size();
					// Fetch only while fewer photos are held than the album holds; otherwise close
					// the refresh indicator at once.
					if (curPhotosCount < totalPhotosCount) {
						albumHandler.excutePhotos(albumVo, globalTimes, albumType, pagesize);
					} else {
						mPullToRefreshViewPager.onRefreshComplete();
					}
				}
			});
			viewPager = mPullToRefreshViewPager.getRefreshableView();
			
			
			if (isTheTransferPhotosFinishRoad) {
				// Example: 6 passed photos in an album of 20 ask the handler for page 2 with a
				// page size of 6, appended by finishPhotos before the pager is built; with an
				// album of exactly 6 the pager is built at once.
				if (photoVos.size() > 6) {
					this.initViewPager();
				} else if (photoVos.size() == 6) {
					if (totalPhotosCount == 6) {
						this.initViewPager();
					} else if (totalPhotosCount > 6) {//因为相册中的照片总数量大于6，因此，如果图片只有6张，就需要允许用户上拉刷新
						((AlbumActivity)getActivity()).setLoadingBarVisible();
						albumHandler.excutePhotos(albumVo, 2, albumType, 6);
					}
				} else if (photoVos.size() < 6) {
					this.initViewPager();
				}
			} else {
				((AlbumActivity)getActivity()).setLoadingBarVisible();
				// Cleared so the complete photos that finishPhotos appends replace the partial
				// ones instead of following them.
				photoVos.clear();
				albumHandler.excutePhotos(albumVo, globalTimes, albumType, pagesize);
			}
		}
		return rootView;
	}
	
	
	private void initViewPager() {
		try {
			pagerAdapter = new PhotoPagerAdapter(
					getActivity().getSupportFragmentManager(), photoVos);
		} catch (Exception e) {
			System.out.println("====> pagerAdapter = " + pagerAdapter);
			System.out.println("====> getActivity() = " + getActivity());
			System.out.println("====> getActivity().getSupportFragmentManager() = " + getActivity().getSupportFragmentManager());
			System.out.println("====> photoVos = " + photoVos);
		} 
		viewPager.setAdapter(pagerAdapter);
		// Must follow setAdapter, since the pager has no pages to select before it has an adapter.
		viewPager.setCurrentItem(currPageIndex);
		
		// The title comes from the tapped photo only when the list reaches that index; otherwise a
		// fixed title is shown.
		if (photoVos.size() > photoClickPosition) {
			getActionBar().setTitle(photoVos.get(photoClickPosition).getName());
		} else {
			getActionBar().setTitle("图片浏览");
		}
		
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initAlbumHandler() {
		albumHandler = new AlbumHandler(getActivity()) {
			@Override
			protected void finishPhotos(List<PhotoVo> vos) {
				super.finishPhotos(vos);
				switch (currActionType) {
				case TYPE_SET_FIRST_ROAD_DATA:
					// On the first load a null result leaves the list empty and the pager is built
					// with no pages.
					if (vos != null) {
						photoVos.addAll(vos);
					} else {
						photoVos.clear();
					}
					// The pager is built only while the fragment is in its activity, which the
					// adapter's fragment manager and the action bar come from.
					if (getActivity() != null) {
						initViewPager();
						((AlbumActivity)getActivity()).setLoadingBarGone();
					}
					break;
				case TYPE_ON_PULL_DOWN_TO_REFRESH:
					if (vos != null) {
						photoVos.clear();
						photoVos.addAll(vos);
					}
					pagerAdapter.notifyDataSetChanged();
					break;
				case TYPE_ON_PULL_UP_TO_REFRESH:
					if (vos != null) {//有新照片
						photoVos.addAll(vos);
						pagerAdapter.notifyDataSetChanged();
						// Jumps to the first new photo: with 12 held and 12 arriving the size is
						// 24, so page 12 is shown.
						viewPager.setCurrentItem(photoVos.size()-vos.size());
					} else {//没有新内容
						globalTimes --;
					}
					break;
				default:
					break;
				}
				// Closes the refresh indicator whichever branch ran.
				mPullToRefreshViewPager.onRefreshComplete();
			}

			@Override
			protected void finishSetAlbumCover(boolean isSuccess) {
				if (isSuccess) {
					Event.AlbumEvent setAlbumCoverEvent = new Event.AlbumEvent(
							"type_set_album_cover");
					setAlbumCoverEvent.setAlbumType(albumType);
					// The cover URL comes from the index saved when the request was sent.
					albumVo.setCoverUrl(photoVos.get(theSetAlbumCoverPhotoIndex).getUrl());
					setAlbumCoverEvent.setAlbumVo(albumVo);
					setAlbumCoverEvent.setAlbumClickPosition(albumClickPosition);
					EventBus.getDefault().post(setAlbumCoverEvent);
				}
			}

			@Override
			protected void finishDeletePhoto(boolean isSuccess) {
				if (isSuccess) {
					//发送删除照片消息
					Event.AlbumEvent deletePhotoEvent = new Event.AlbumEvent("type_photo_delete");
					deletePhotoEvent.setAlbumType(albumType);
					deletePhotoEvent.setAlbumVo(albumVo);
					deletePhotoEvent.setAlbumClickPosition(albumClickPosition);
					EventBus.getDefault().post(deletePhotoEvent);
					
					// Removed after the event is posted, then a new adapter is set on the
					// shortened list.
					photoVos.remove(theDeletePhotoIndex);
					//重新创建适配器以刷新页面
					pagerAdapter = new PhotoPagerAdapter(getActivity().getSupportFragmentManager(), photoVos);
					viewPager.setAdapter(pagerAdapter);
					pagerAdapter.notifyDataSetChanged();
					tvTotal.setText("/" + photoVos.size());
					// The new adapter shows the first page without calling the page listener, so the
					// index, count and title follow it here.
					currPageIndex = 0;
					tvCount.setText("1");
					if (!photoVos.isEmpty()) {
						getActionBar().setTitle(photoVos.get(0).getName());
					}
				}
			}
		};
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment's onOptionsItemSelected is not called for the more action.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_more:
			PhotoViewPagerMorePupupWindow pupupWindow = new PhotoViewPagerMorePupupWindow(getActivity());
			// The popup is anchored to the more action's view found in the activity.
			pupupWindow.showPopupWindow(getActivity().findViewById(R.id.action_more));
			pupupWindow.setOnItemClickListener(new MenuClickListener());
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class MenuClickListener implements PhotoViewPagerMorePupupWindow.OnItemClickListener {

		@Override
		public void onItemClick(int position) {
			// Positions follow the popup's items: cover, download, details, delete.
			switch (position) {
			case 0:
				// 设为相册封面
				albumHandler.excuteSetAlbumCover(albumVo.getId(),photoVos.get(currPageIndex).getUrl());
				theSetAlbumCoverPhotoIndex = currPageIndex;
				
				break;
			case 1:
				//下载图片
				albumHandler.excuteDownLoadPhoto(photoVos.get(currPageIndex));
				
				break;
			case 2:
				//查看详细信息
				PhotoVo photoVo = photoVos.get(currPageIndex);
				new AlertDialog.Builder(getActivity())
				.setTitle("图片详细信息")
				.setIcon(R.drawable.ic_top_logo)
				.setMessage("名称：" + photoVo.getName() + "\r\n" + 
						"描述：" + photoVo.getExplain() + "\r\n" + 
						"位于相册：" + albumVo.getName() + "\r\n" + 
						"上传日期：" + photoVo.getDate() + "\r\n" + 
						"网络地址：" + photoVo.getUrl() + "\r\n")
				.setPositiveButton("确定", null)
				.show();
				
				break;
			case 3:
				//删除图片
				if (currPageIndex < photoVos.size()) {
					albumHandler.excuteDeletePhoto(photoVos.get(currPageIndex).getId());
					theDeletePhotoIndex = currPageIndex;
				}
				
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		// Item pages hide the action bar on a tap, so it is shown again before leaving.
		getActionBar().show();
		((AlbumActivity)getActivity()).setLoadingBarGone();
		super.onPause();
	}

	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Creates one item fragment per page holding only the photo URL; it keeps the same list
	 * reference as the fragment, so appended photos show up once notifyDataSetChanged is called.
	 */
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		private List<PhotoVo> photoVos;

		public PhotoPagerAdapter(FragmentManager fm, List<PhotoVo> photoVos) {
			super(fm);
			this.photoVos = photoVos;
		}

		@Override
		public int getCount() {
			return photoVos.size();
		}

		@Override
		public Fragment getItem(int position) {
			PhotoViewPagerItemFragment itemFragment = PhotoViewPagerItemFragment
					.newInstance();
			Bundle args = new Bundle();
			args.putString("key_photo_url", photoVos.get(position).getUrl());
			itemFragment.setArguments(args);

			return itemFragment;
		}
	}

	private class BtnCommentClickListener implements View.OnClickListener {		
		@Override
		public void onClick(View v) {
			Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_photo_comment");
			albumEvent.setAlbumType(albumType);
			albumEvent.setAlbumVo(albumVo);
			// The comment event carries the photo on the current page.
			albumEvent.setPhotoVo(photoVos.get(currPageIndex));
			EventBus.getDefault().post(albumEvent);
		}
	}
	
	private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Keeps the index used by the menu and comment actions on the visible page.
			currPageIndex = position;
			tvCount.setText(String.valueOf(currPageIndex + 1));
			getActionBar().setTitle(photoVos.get(position).getName());
		}
		
	}
}
