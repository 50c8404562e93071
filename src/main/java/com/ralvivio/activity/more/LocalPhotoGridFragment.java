/*
 * Shows the image list passed in its arguments as a grid of toggles through LocalPhotoGridAdapter.
 * MoreActivity builds that list and stores it under "key_local_image_vo_list". Checking an image
 * whose name ends in jpg, jpeg or gif posts a "type_local_image_vo_select_finish" MoreEvent
 * carrying that image. MoreActivity answers this event by going back twice. Checking any other
 * image shows a dialog and unchecks the toggle again. Unchecking an image posts nothing.
 */
package com.ralvivio.activity.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.vo.LocalImageVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoGridFragment extends Fragment {
    private GridView gridView;
    private LocalPhotoGridAdapter adapter;
    /**
     * The empty list is replaced in onCreate, so getArguments() must be non-null there.
     * newInstance() sets no arguments, so setArguments has to be called before the fragment is
     * added.
     */
    private List<LocalImageVo> localImageVos=new ArrayList<>();

    public static LocalPhotoGridFragment newInstance(){
        return new LocalPhotoGridFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast. It holds only if a List of LocalImageVo was stored under this
        // key.
        localImageVos = (List<LocalImageVo>)getArguments().getSerializable("key_local_image_vo_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("本地图片");
        View rootView = inflater.inflate(R.layout.fragment_grideview, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gv_photos);
        // The adapter gets this same list object, so a position it reports indexes straight into
        // localImageVos.
        adapter = new LocalPhotoGridAdapter(getActivity(), localImageVos);
        gridView.setAdapter(adapter);

        adapter.setOnItemClickListener(new LocalPhotoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompoundButton buttonView, int position, boolean isChecked) {
                LocalImageVo selectImageVo = localImageVos.get(position);
                // Only checks act here. The unchecking below fires this listener again with
                // isChecked false, and that call falls through without doing anything.
                if(isChecked){
                    if (isJpgOrGif(selectImageVo)) {
                        // This is the same element as selectImageVo.
                        LocalImageVo localImageVo = localImageVos.get(position);
                        Event.MoreEvent moreEvent = new Event.MoreEvent("type_local_image_vo_select_finish");
                        moreEvent.setLocalImageVo(localImageVo);
                        EventBus.getDefault().post(moreEvent);
                    }else {
                        // Unchecking here rejects the selection. Afterwards the adapter stores the
                        // toggle's state, which is now false.
                        buttonView.setChecked(false);
                    }
                }
            }
        });
        return rootView;

    }

    /**
     * Returns true only when the name ends in "jpg", "jpeg" or "gif", in any letter case, so
     * "photo.JPG" passes. Any other name shows a dialog and returns false.
     */
    public boolean isJpgOrGif(LocalImageVo localImageVo){
        boolean isJpgOrGif = true;
        String imageName = localImageVo.getName().toLowerCase();
        if (!imageName.endsWith("jpg") && !imageName.endsWith("jpeg") && !imageName.endsWith("gif")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setIcon(R.drawable.ic_top_logo)
                    .setMessage("只允许上次JPG或GIF图片")
                    .setPositiveButton("确定", null)
                    .show();
            isJpgOrGif =false;
        } else {
            isJpgOrGif =true;
        }
        return isJpgOrGif;
    }
}
