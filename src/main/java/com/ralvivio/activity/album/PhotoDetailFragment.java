/*
 * Shows one album photo with its comments below it in a pull-to-refresh RecyclerView and lets the
 * user post a comment. The photo, album and album type come from the fragment arguments.
 * PhotoDetailRecyAdapter holds the same photoVo, albumVo and commentVos objects, so every load
 * changes them in place and then calls notifyDataSetChanged. On first view, page 1 of comments is
 * fetched, plus the photo details if the explain text is missing. Pulling down reloads page 1 and
 * pulling up appends the next page. The host activity must be an AlbumActivity, whose loading bar
 * covers the first load.
 */
package com.ralvivio.activity.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.ralvivio.net.asynctask.AlbumPhotoAsyncTask;
import com.ralvivio.net.asynctask.AlbumPhotoCommentListAsyncTask;
import com.ralvivio.net.asynctask.AlbumPhotoCommentSendAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.StringUtil;
import com.ralvivio.util.SystemUtil;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.CommentVo;
import com.ralvivio.vo.PhotoVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoDetailFragment extends Fragment {
	
	private View rootView = null;
	private PhotoDetailRecyAdapter recyAdapter;
	private EditText etComment;
	private Button btnCommentSend;
	
	private AlbumVo albumVo;
	private PhotoVo photoVo;
	private String albumType;
	/**
	 * The next comment page to request, counted from 1. It is reset to 1 on pull-down and
	 * incremented before each pull-up request.
	 */
	private int globalPage = 1;
	/**
	 * Shared with the adapter, which shows it after its header row. It is only changed in place,
	 * never reassigned.
	 */
	private List<CommentVo> commentVos = new ArrayList<CommentVo>();
	
	private PullToRefreshRecyclerView mRecyclerView; 
	
	private UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(getActivity());
	
	public static PhotoDetailFragment newInstance(){
		return new PhotoDetailFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		albumType = args.getString("key_album_type");
        albumVo = (AlbumVo) args.getSerializable("key_album_vo");
        // photoVo must be present, since it is dereferenced right below and in every load.
        photoVo = (PhotoVo) args.getSerializable("key_photo_vo");
        System.out.println("id = " + photoVo.getId());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_detail_common, container, false);
		mRecyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_detail);
		
		recyAdapter = new PhotoDetailRecyAdapter(getActivity(), albumVo, photoVo, commentVos);
		mRecyclerView.getRefreshableView().setAdapter(recyAdapter);
		mRecyclerView.getRefreshableView().setHasFixedSize(true);
		mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
		//用于设置刷新时是否允许滑动，默认为false  
		mRecyclerView.setScrollingWhileRefreshingEnabled(true);
		
		// BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
		mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView.setOnRefreshListener (new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override  
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            	globalPage = 1;
            	articleAsyncTaskByPage(globalPage);
            }  
  
            @Override  
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            	// Incremented before the request, so after page 1 has loaded the first pull-up
            	// asks for page 2.
            	globalPage++;
            	articleAsyncTaskByPage(globalPage);
            }  
        }); 
        
		setFirstLoadData();
		
		etComment = (EditText) rootView.findViewById(R.id.et_comment);
		btnCommentSend = (Button) rootView.findViewById(R.id.btn_comment_send);
		btnCommentSend.setOnClickListener(new OnBtnSendClickListenr());
		return rootView;
	}
	
	private void setFirstLoadData(){
		((AlbumActivity)getActivity()).setLoadingBarVisible();
		// A null explain means the photo came without details, so the full record is fetched.
		// Otherwise the details passed in are shown as they are.
		if(photoVo.getExplain() == null){
			new AlbumPhotoAsyncTask(getActivity(), albumType, photoVo.getId()){
				@Override
				protected void finish(PhotoVo photoVo) {
					if(photoVo != null){
						// Fields are copied into the existing object instead of replacing it,
						// because the adapter holds a reference to this same instance.
						PhotoDetailFragment.this.photoVo.setAlbumId(photoVo.getAlbumId());
						PhotoDetailFragment.this.photoVo.setDate(photoVo.getDate());
						PhotoDetailFragment.this.photoVo.setExplain(photoVo.getExplain());
						PhotoDetailFragment.this.photoVo.setId(photoVo.getId());
						PhotoDetailFragment.this.photoVo.setName(photoVo.getName());
						PhotoDetailFragment.this.photoVo.setThumbnaiUrl(photoVo.getThumbnaiUrl());
						PhotoDetailFragment.this.photoVo.setUrl(photoVo.getUrl());
						PhotoDetailFragment.this.photoVo.setAlbumName(photoVo.getAlbumName());
						
						PhotoDetailFragment.this.albumVo.setName(photoVo.getAlbumName());
						
						recyAdapter.notifyDataSetChanged();
					}
				}
			}.execute();
		}
		// Runs whether or not the photo request was started. Only this task's callback hides the
		// loading bar.
		new AlbumPhotoCommentListAsyncTask(getActivity(), albumType, photoVo.getId(), globalPage) {
			@Override
			protected void finish(List<CommentVo> vos) {
				if(vos != null){
					commentVos.addAll(vos);
					recyAdapter.notifyDataSetChanged();
				}
				if(getActivity() != null){//Fragment可能已脱离Activity
					((AlbumActivity)getActivity()).setLoadingBarGone();
				}
			}
		}.execute();
	}
	
	/**
	 * 下拉刷新或加载更多时拉取指定页数的评论数据
	 * @param page
	 */
	public void articleAsyncTaskByPage(int page ){
		// Page 1 replaces the list and later pages append. Both branches request globalPage, which
		// the refresh callbacks set before calling.
		if(page == 1){
			new AlbumPhotoCommentListAsyncTask(getActivity(), albumType, photoVo.getId(), globalPage) {
				@Override
				protected void finish(List<CommentVo> vos) {
					if(vos != null){
						// Cleared only when a result arrives, so a null result keeps the old
						// comments on screen.
						commentVos.clear();
						commentVos.addAll(vos);
						recyAdapter.notifyDataSetChanged();
					}
					// Called even on a null result, so the pull indicator always stops.
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		}else if(page > 1){
			new AlbumPhotoCommentListAsyncTask(getActivity(), albumType, photoVo.getId(), globalPage) {
				@Override
				protected void finish(List<CommentVo> vos) {
					if(vos != null){
						commentVos.addAll(vos);
						recyAdapter.notifyDataSetChanged();
					}
					mRecyclerView.onRefreshComplete();
				}
			}.execute();
		}
	}
	
	/**
	 * Hides the loading bar when the fragment is destroyed. This covers a first load whose
	 * callback runs after detach and therefore skips hiding it.
	 */
	@Override
	public void onDestroy() {
		((AlbumActivity)getActivity()).setLoadingBarGone();
		super.onDestroy();
	}
	
	private class OnBtnSendClickListenr implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			SystemUtil.hideSoftInput(getActivity());
			// Read once here, and this final copy is what the success callback appends.
			final String comment = etComment.getText().toString();
			if(StringUtil.isEmpty(comment)){
				Toast.makeText(getActivity(), getString(R.string.error_comment_empty), Toast.LENGTH_LONG).show();
				return;
			}else{
				new AlbumPhotoCommentSendAsyncTask(getActivity(), albumType, photoVo, comment){
					@Override
					protected void finish(boolean isSendSuccess) {
						if(isSendSuccess){
							// The new comment is built locally from the stored user name and
							// avatar and the current device time, then appended at the end without
							// reloading from the server.
							CommentVo commentVo = new CommentVo();
							commentVo.setPhotoURL(userInfoSP.getPhotoUrl());
							commentVo.setName(userInfoSP.getUserName());
							Date date = new Date();
			                SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
			                commentVo.setTime(df.format(date));
							commentVo.setContent(comment);
							commentVos.add(commentVo);
							recyAdapter.notifyDataSetChanged();
							mRecyclerView.getRefreshableView().scrollToPosition(commentVos.size() - 1);
							// The input is cleared only on success, so after a failed send the
							// text stays for another try.
							etComment.setText("");
						}
					}
				}.execute();
			}
		}
	}
	
}
