/*
 * Gathers up to five photos, either taken with the camera or picked from the local album through
 * EventBus, and uploads them to a chosen album. The target album comes from the application or is
 * a placeholder until a selection event replaces it. On the camera path, takePhoto saves the
 * output path, onActivityResult calls doTakePhoto, and the scanned file is added on the UI thread.
 * Publishing sends one upload per listed photo and counts them in uploadingCount. The handler's
 * callback removes each photo that uploaded successfully, and when the count reaches zero it hides
 * the bar and posts an upload event. The inflated view is kept and reattached, so the list and
 * header survive view recreation.
 */
package com.ralvivio.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.application.MyApplication;
import com.ralvivio.customview.NoScrollGridView;
import com.ralvivio.eventbus.AlbumEventBusFragment;
import com.ralvivio.eventbus.Event;
import com.ralvivio.net.handler.ImageUploadHandler;
import com.ralvivio.util.MediaScannerUtil;
import com.ralvivio.util.TakePhotoUtil;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.LocalImageVo;
import com.ralvivio.vo.PhotoVo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUploadFragment extends AlbumEventBusFragment {
    public final static int REQUEST_CODE_TAKE_PHOTO = 1;
    /**
     * Once this many photos are listed, the take and pick buttons show a toast instead of opening.
     */
    public final static int PHOTO_UPLOAD_MAX = 5;
    /**
     * Count of photos already listed, set before the local picker opens and after each camera
     * photo; being static, one value is shared by all instances.
     */
    public static int HAS_CHOSEN = 0;
    /**
     * Camera output path, also copied to the application so doTakePhoto can recover it when this
     * field is null.
     */
    public String imgPath;
    private Uri imgUri;
    private Uri photoUri;

    private AlbumVo albumVo;

    private MyApplication application;

    private ImageUploadHandler imageUploadHandler;
    /** Uploads sent and not yet finished, successful or not. */
    private int uploadingCount = 0;

    private View rootView;

    private List<PhotoVo> photoVos = new ArrayList<PhotoVo>();

    //照片显示九宫格
    private NoScrollGridView gridView;
    private PhotoUploadGridAdapter gridAdapter;
    //相册信息
    private ImageView ivAlbumCover;
    private TextView tvAlbumName;
    private TextView tvAlbumCount;

    public static PhotoUploadFragment newInstance() {
        PhotoUploadFragment fragment = new PhotoUploadFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication)(getActivity().getApplicationContext());
        // The default target comes from the application (set by PhotoGridFragment for type "3").
        // Without one, a placeholder album with a prompt name and count "0" lets the header
        // render; its id stays unset, and publishing asks for an album first.
        albumVo = application.getUploadAlbumVo();
        if(albumVo == null) {
            albumVo = new AlbumVo();
            albumVo.setName("请选择上传的相册");
            albumVo.setPhotoCount("0");
        }
        initImageUploadHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("上传图片");
        // A view that already has a parent cannot be added again, so on a later onCreateView the
        // kept view is detached and returned, and nothing below is rebuilt.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup)(rootView.getParent());
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_photo_upload, container, false);
            //拍照
            LinearLayout llTakePhoto = (LinearLayout)rootView.findViewById(R.id.ll_take_photo);
            llTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(photoVos.size() >= PHOTO_UPLOAD_MAX) {
                        Toast.makeText(getActivity(), "已选择5张，无法继续添加照片", Toast.LENGTH_LONG).show();
                    } else {
                        takePhoto();
                    }
                }
            });
            //选择照片
            LinearLayout llSeletePhoto = (LinearLayout)rootView.findViewById(R.id.ll_selete_pic);
            llSeletePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(photoVos.size() >= PHOTO_UPLOAD_MAX) {
                        Toast.makeText(getActivity(), "已选择5张，无法继续添加照片", Toast.LENGTH_LONG).show();
                    } else {
                        // Records how many photos are already listed before the local picker
                        // opens.
                        HAS_CHOSEN = photoVos.size();
                        Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_go_local_album_list_fragment");
                        EventBus.getDefault().post(albumEvent);
                    }
                }
            });
            //相册选择
            RelativeLayout rlSeleteAlbum = (RelativeLayout)rootView.findViewById(R.id.rl_selete_album);
            rlSeleteAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_go_album_all_list_fragment");
                    EventBus.getDefault().post(albumEvent);
                }
            });
            //地址选择
            RelativeLayout rlSeleteAdress = (RelativeLayout)rootView.findViewById(R.id.rl_address);
            rlSeleteAdress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "暂无此功能", Toast.LENGTH_SHORT).show();
                }
            });
            ivAlbumCover = (ImageView)rootView.findViewById(R.id.iv_alnum_cover);
            ImageLoader.getInstance().displayImage(albumVo.getCoverUrl(), ivAlbumCover);
            tvAlbumName = (TextView)rootView.findViewById(R.id.tv_album_name);
            tvAlbumName.setText(albumVo.getName());
            tvAlbumCount = (TextView)rootView.findViewById(R.id.tv_album_count);
            tvAlbumCount.setText("共" + albumVo.getPhotoCount() + "张");
            //设置gridView及其适配器
            gridView = (NoScrollGridView)rootView.findViewById(R.id.gv_photos);
            gridAdapter = new PhotoUploadGridAdapter(photoVos);
            gridView.setAdapter(gridAdapter);

            // Arguments are optional; "selete_picture" opens the local picker right away, and only
            // when the view is first built.
            String showType = null;
            if (getArguments() != null) {
                showType = getArguments().getString("key_string");
            }

            if (showType != null && showType.equalsIgnoreCase("selete_picture")) { //打开相册
                Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_go_local_album_list_fragment");
                EventBus.getDefault().post(albumEvent);
            }
        }
        return rootView;
    }

    private void initImageUploadHandler() {
        imageUploadHandler = new ImageUploadHandler(getActivity()) {
            @Override
            protected void finishUploadFile(boolean isSuccess, PhotoVo photoVo, int progress) {
                // Photos that fail to upload stay in the list, so publishing again resends them.
                if(isSuccess) {
                    // remove(Object) matches by equals.
                    photoVos.remove(photoVo);
                    gridAdapter.notifyDataSetChanged();
                }
                // Progress 100 comes only with an upload's finish, successful or not. When no
                // upload is left running, hide the bar and post the upload event for album type "3".
                //如果为0 则全部上传完成
                if(progress == 100 && --uploadingCount == 0) {
                    // Example: publishing three photos sets the count to 3; the finishes take it
                    // to 2, 1 and 0, and only the third hides the bar and posts the event.
                    if(PhotoUploadFragment.this.getActivity() != null) {
                        ((AlbumActivity)PhotoUploadFragment.this.getActivity()).setLoadingBarGone();
                    }
                    Event.AlbumEvent albumEvent = new Event.AlbumEvent("type_photo_upload");
                    albumEvent.setAlbumType("3");
                    EventBus.getDefault().post(albumEvent);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the activity would not route menu clicks to onOptionsItemSelected here.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int photoVosSize;
        switch(item.getItemId()) {
            case R.id.action_publish:
                photoVosSize = photoVos.size();
                // The empty-list check comes first; the placeholder album has a null id, so its
                // check fails next until an album is chosen.
                if(photoVosSize == 0) {
                    Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
                } else if(albumVo.getId() == null) {
                    Toast.makeText(getActivity(), "请选择上传的相册", Toast.LENGTH_SHORT).show();
                } else {
                    // Each photo is counted before its upload is sent.
                    for (int i = 0; i < photoVosSize; i++) {
                        ((AlbumActivity)getActivity()).setLoadingBarVisible();
                        uploadingCount++;
                        imageUploadHandler.excuteUploadFile(albumVo.getId(), photoVos.get(i));
                    }
                }
                break;
        }
        // Returns the superclass result for every item, publish included.
        return super.onOptionsItemSelected(item);
    }

    private void takePhoto() {
        TakePhotoUtil takePhotoUtil = new TakePhotoUtil(getActivity());
        imgPath = takePhotoUtil.getImgPath();
        // Passing a file Uri as EXTRA_OUTPUT asks the camera app to write the full image to
        // imgPath, which is why doTakePhoto reads the path rather than the returned Intent.
        imgUri = Uri.fromFile(new File(imgPath));
        application.setImgPath(imgPath);
        System.out.println("====> imgUri = " + imgUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onEventMainThread(Event.AlbumEvent event) {
        super.onEventMainThread(event);
        String eventType = event.getEventType();
        // Each selected image becomes a PhotoVo with its name, size and local path, is appended,
        // and triggers a grid refresh.
        if(eventType.equalsIgnoreCase("type_local_image_vo_select_finish")) {
            List<LocalImageVo> selectImageVos = event.getLocalImageVos();
            for(LocalImageVo localImageVo : selectImageVos) {
                PhotoVo photoVo = new PhotoVo();
                photoVo.setName(localImageVo.getName());
                photoVo.setSize(localImageVo.getSize());
                photoVo.setLocUrl(localImageVo.getPath());

                photoVos.add(photoVo);
                gridAdapter.notifyDataSetChanged();
            }
        } else if(eventType.equalsIgnoreCase("type_album_vo_select_finish")) {
            // The chosen album becomes the upload target, and the header shows its cover, name and
            // count.
            albumVo = event.getAlbumVo();
            ImageLoader.getInstance().displayImage(albumVo.getCoverUrl(), ivAlbumCover);
            tvAlbumName.setText(albumVo.getName());
            tvAlbumCount.setText("共" + albumVo.getPhotoCount() + "张");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera request with RESULT_OK is handled; a cancelled capture changes nothing.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        doTakePhoto(data);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void doTakePhoto(Intent data) {
        if(imgPath == null) {
            imgPath = application.getImgPath();
        }
        // The scan yields the Uri that PhotoUploadUtil queries to build the PhotoVo.
        MediaScannerUtil scanUtil = new MediaScannerUtil(getActivity());
        scanUtil.scanFile(imgPath, "file");

        scanUtil.setOnMediaScannerListener(new MediaScannerUtil.OnMediaScannnerListener() {
            @Override
            public void onMediaScanner(Uri uri) {
                photoUri = uri;
                final PhotoVo photoVo = PhotoUploadUtil.queryAndSetResultPhotoVo(getActivity(), photoUri);
                // Only photos whose query yields a local path are added, on the UI thread that
                // the grid reads the list on.
                if(photoVo.getLocUrl() != null) {
                    ((ActionBarActivity)getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoVos.add(photoVo);
                            HAS_CHOSEN = photoVos.size();
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        ((AlbumActivity)getActivity()).setLoadingBarGone();
    }
}
