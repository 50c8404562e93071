/*
 * Shows the local images passed in the fragment arguments as a grid and collects the ones the user
 * checks into selectImageVos. The adapter's toggle callback accepts a check only when the name
 * ends in jpg, jpeg or gif, and only while the selected count plus PhotoUploadFragment.HAS_CHOSEN
 * is below PhotoUploadFragment.PHOTO_UPLOAD_MAX. Otherwise it unchecks the toggle, and the adapter
 * then records that cell as unchecked. The finish menu action posts the current selection on the
 * default EventBus as an AlbumEvent.
 */
package com.ralvivio.activity.album;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.vo.LocalImageVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
	用于显示本地图片
 */
public class LocalPhotoGridFragment extends Fragment {

    private GridView gridView;
	private LocalPhotoGridAdapter adapter;

	private List<LocalImageVo> localImageVos = new ArrayList<LocalImageVo>();
	private List<LocalImageVo> selectImageVos = new ArrayList<LocalImageVo>();
	
	public static LocalPhotoGridFragment newInstance(){
		return new LocalPhotoGridFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold the list under this key. The list replaces the empty one set at
		// declaration, so the adapter built in onCreateView shows this argument list.
		localImageVos = (List<LocalImageVo>) getArguments().getSerializable("key_local_image_vo_list");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("本地图片");
		View rootView = inflater.inflate(R.layout.fragment_grideview, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gv_photos);
		adapter = new LocalPhotoGridAdapter(getActivity(), localImageVos);
		gridView.setAdapter(adapter);
		adapter.setOnItemClickListener(new LocalPhotoGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CompoundButton buttonView, int position, boolean isChecked) {
				LocalImageVo selectImageVo = localImageVos.get(position);
				if(isChecked){
					if(isJpgOrGif(selectImageVo)){
						// If HAS_CHOSEN were 2 and PHOTO_UPLOAD_MAX 5, then with three images
						// already selected, 3 + 2 >= 5, and the new check is rejected.
						if(selectImageVos.size() + PhotoUploadFragment.HAS_CHOSEN >= PhotoUploadFragment.PHOTO_UPLOAD_MAX){
							Toast.makeText(getActivity(), "已选择5张，无法继续添加照片", Toast.LENGTH_LONG).show();
							// Unchecking re-enters this listener with isChecked false, which
							// removes an item that was never added. List.remove then returns false
							// and leaves the selection unchanged.
							buttonView.setChecked(false);
						}else{
							selectImageVos.add(localImageVos.get(position));
						}
					}else{
						// Non-image names are unchecked here after isJpgOrGif has already shown
						// its dialog.
						buttonView.setChecked(false);
					}
				}else{
					// Removes the first element equal to this position's item, which is what the
					// add branch stored for it.
					selectImageVos.remove(localImageVos.get(position));
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Makes this fragment receive onOptionsItemSelected calls for menu items.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.action_finish:
				Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_local_image_vo_select_finish");
				// Posts on every finish tap, even with nothing selected, in which case the event
				// carries an empty list.
				albumEvent.setLocalImageVos(selectImageVos);
				EventBus.getDefault().post(albumEvent);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the file name's suffix in any letter case ("jpg", "jpeg" or "gif"). Any other name
	 * shows a dialog and returns false.
	 */
	public boolean isJpgOrGif(LocalImageVo localImageVo) {
		String imageName = localImageVo.getName().toLowerCase();
		boolean isJpgOrGif = false;
		// Only the suffix is tested, so a name such as "mygif" with no dot also passes.
		if(imageName.endsWith("jpg") || imageName.endsWith("jpeg") || imageName.endsWith("gif")){
			isJpgOrGif = true;
		}else{
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setIcon(R.drawable.ic_top_logo)
					.setMessage("只允许上次JPG或GIF图片").setPositiveButton("确定", null).show();
		}
		return isJpgOrGif;
	}
}
