/*
 * Lets the user pick a new header image, either by taking a photo with the system camera or by
 * choosing one from a local album, then upload it from the publish menu item. Both routes end by
 * filling photoVo and previewing it in ivHeaderUpload: the album route posts an event to open the
 * album list and gets the choice back in onEventMainThread, while the camera route runs takePhoto,
 * then onActivityResult, then doTakePhoto, which media-scans the file. Publishing hands photoVo to
 * UploadHeaderHandler. On success the name and path go into UserInfoSP, HeaderUpdateService is
 * started and the screen steps back. The loading bar shown on publish is hidden by the upload
 * callback or by onPause.
 */
package com.ralvivio.activity.more;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvivio.activity.R;
import com.ralvivio.activity.album.PhotoUploadUtil;
import com.ralvivio.application.MyApplication;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MoreEventBusFragment;
import com.ralvivio.net.handler.UploadHeaderHandler;
import com.ralvivio.service.intentservice.HeaderUpdateService;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.MediaScannerUtil;
import com.ralvivio.util.TakePhotoUtil;
import com.ralvivio.vo.LocalImageVo;
import com.ralvivio.vo.PhotoVo;

import de.greenrobot.event.EventBus;

import java.io.File;

public class BabyChangeHeaderFragment extends MoreEventBusFragment {
    /**
     * Sent with the camera intent and matched again in onActivityResult to recognise the camera's
     * answer.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1;//相机拍照
    private View rootView;
    public static BabyChangeHeaderFragment newInstance(){
        return new BabyChangeHeaderFragment();
    }
    private ImageView ivHeaderUpload;
    private UploadHeaderHandler uploadHeaderHandler;
    /**
     * Set from the media scanner callback to the URI of the newly taken photo.
     */
    private Uri photoUri;
    /**
     * The image that publish will upload; a non-null locUrl is the sign that an image has been
     * chosen.
     */
    private PhotoVo photoVo;
    private MyApplication application;
    private Uri imgUri;
    /**
     * Set in takePhoto; it can be null again if the fragment was rebuilt while the camera was
     * open, so doTakePhoto falls back to the copy held by the application.
     */
    public String imgPath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's application class to be MyApplication, which also holds the
        // camera path between takePhoto and doTakePhoto.
        application = (MyApplication)getActivity().getApplicationContext();
        // Starts empty, so publish's getLocUrl check sees null until an album pick or a camera
        // shot fills it.
        photoVo = new PhotoVo();
        initImageUploadHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("上传图片");
        // When the fragment comes back from the back stack, the cached view is reused so the
        // preview and listeners survive; it must first be removed from its old parent because a
        // view can have only one parent.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent() ;
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_baby_change_header,container,false);

        LinearLayout llTakePhoto = (LinearLayout)rootView.findViewById(R.id.ll_take_photo);
        llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("====> 开始拍照....");
                takePhoto();
            }
        });

        LinearLayout llSeletePhoto = (LinearLayout)rootView.findViewById(R.id.ll_selete_pic);
        llSeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking happens on another screen: this event's type string must match what its
                // subscriber checks, and the choice returns here as
                // type_local_image_vo_select_finish.
                Event.MoreEvent event = new Event.MoreEvent("type_go_local_album_list_fragment");
                EventBus.getDefault().post(event);
            }
        });
        ivHeaderUpload = (ImageView)rootView.findViewById(R.id.iv_header);
        return rootView;
    }

    private void initImageUploadHandler() {
        // Built once in onCreate with the activity of that moment; finishUploadFile is its result
        // callback, on success and on failure alike.
        uploadHeaderHandler = new UploadHeaderHandler(getActivity()){
            @Override
            protected void finishUploadFile(boolean isSuccess, PhotoVo photoVo,int status) {
                if(isSuccess){
                    // The upload can end after this fragment has left its activity, so the new
                    // header is kept through the application.
                    UserInfoSP userInfoSP = UserInfoSP.getSingleInstance(application);
                    userInfoSP.setHeaderName(photoVo.getName());
                    userInfoSP.setPhotoUrl(photoVo.getLocUrl()); //这里其实设置的是本地路径
                    // The preferences are written before the service is started.
                    Intent intent = new Intent(application,HeaderUpdateService.class);
                    application.startService(intent);
                    ivHeaderUpload.setImageDrawable(null); //上传完毕后，就将显示的小图片取消
                    Toast.makeText(application,"头像更好成功",Toast.LENGTH_SHORT).show();
                    //显示将界面返回
                    if(getActivity() != null){
                        ((MoreActivity)getActivity()).onBackPressed();
                    }
                }

                if(getActivity() != null){ //只有该fragment attach了才进行执行，不然在后台执行完毕该fragment的话就其他fragment，然后在显示当前fragment的时候，会导致getActivity()为null
                    ((MoreActivity) getActivity()).setLoadingBarGone();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment gets no menu callbacks, so action_publish would never reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_publish:{ //点击发表信息按钮
                if(photoVo.getLocUrl() != null){ //说明选中了图片
                    ((MoreActivity)getActivity()).setLoadingBarVisible();
                    uploadHeaderHandler.excuteUploadFile(photoVo);
                }else{ //没有选中图片，提示选中图片
                    Toast.makeText(getActivity(),"请选择图片",Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        // Every item, including the handled one, still goes to super, and super's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * 从相机选择图片，即通过相机拍照
     * 先进入到系统的拍照程序，然后点击OK后返回到软件，然后在软件中显示之前存储的小图片
     */
    private void takePhoto(){
        TakePhotoUtil takePhotoUtil = new TakePhotoUtil(getActivity());
        // The camera writes to this path; the same path is later scanned and previewed.
        imgPath = takePhotoUtil.getImgPath();
        imgUri = Uri.fromFile(new File(imgPath));
        application.setImgPath(imgPath); //之所以设置成为全局，是防止在onActivityResult方法中通过intent 获取不到
        System.out.println("====> imgUri = " + imgUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        // With EXTRA_OUTPUT the camera saves the full image to imgUri, so doTakePhoto works from
        // imgPath and does not read the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onEventMainThread(Event.MoreEvent event) {
        super.onEventMainThread(event);
        // Other event types are left to super; the selected album image's name, size and path are
        // copied into photoVo.
        if(event.getEventType().equalsIgnoreCase("type_local_image_vo_select_finish")){ //选中图片信息的返回
            LocalImageVo localImageVo = event.getLocalImageVo();
            photoVo.setName(localImageVo.getName());
            photoVo.setSize(localImageVo.getSize());
            photoVo.setLocUrl(localImageVo.getPath());
            ImageLoader.getInstance().displayImage("file://"+photoVo.getLocUrl(),ivHeaderUpload);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_TAKE_PHOTO:
                // Only RESULT_OK is handled; a cancelled shot leaves photoVo as it was.
                switch (resultCode) {
                    case Activity.RESULT_OK: //相机完成
                        doTakePhoto(data);
                        break;
                }
                break;
        }
    }

    public void doTakePhoto(Intent data) {
        if(imgPath == null){
            imgPath = application.getImgPath();
        }
        MediaScannerUtil scanUtil = new MediaScannerUtil(getActivity());
        // Scanning enters the new file into the media store, so that queryAndSetResultPhotoVo can
        // look it up by the URI the scanner reports.
        scanUtil.scanFile(imgPath,"file");
        scanUtil.setOnMediaScannerListener(new MediaScannerUtil.OnMediaScannnerListener() {
            @Override
            public void onMediaScanner(Uri uri) {
                photoUri = uri;
                // This local photoVo hides the field; the field is replaced only when the query
                // finds a path, so a failed lookup keeps any earlier choice.
                PhotoVo photoVo = PhotoUploadUtil.queryAndSetResultPhotoVo(getActivity(),photoUri);
                if(photoVo.getLocUrl() != null){ //存储成功，这时就直接显示一次性显示图片
                    BabyChangeHeaderFragment.this.photoVo = photoVo;
                    ((ActionBarActivity)getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage("file://"+ BabyChangeHeaderFragment.this.photoVo.getLocUrl(),ivHeaderUpload);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The upload itself keeps running; only the loading bar is hidden when the screen pauses.
        super.onPause();
        ((MoreActivity)getActivity()).setLoadingBarGone();
    }
}
