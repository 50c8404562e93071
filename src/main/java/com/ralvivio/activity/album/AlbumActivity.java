/*
 * Hosts the album screens as fragments swapped in one container, R.id.fl_container_common, under
 * an action bar with a thin progress bar. onCreate picks the first screen from the key_string
 * extra. After that, fragments drive navigation by posting Event.AlbumEvent, and onEventMainThread
 * maps each event's type string to a fragment transaction. Most of these transactions are pushed
 * on the back stack, so back returns to the previous screen. The options menu is chosen from
 * whichever fragment currently fills the container, and back handling can reopen MainActivity when
 * the activity was started with key_to_main.
 */
package com.ralvivio.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.eventbus.AlbumEventBusActionBarActivity;
import com.ralvivio.eventbus.Event;
import com.ralvivio.vo.AlbumVo;
import com.ralvivio.vo.LocalImageVo;
import com.ralvivio.vo.PhotoVo;

import java.io.Serializable;
import java.util.List;

public class AlbumActivity extends AlbumEventBusActionBarActivity {
    
    /**
     * Action strings; of these, onCreate tests TAKE_PHOTO and PHOTO_DETAIL as suffixes of the
     * key_string extra.
     */
    public static final String SELECE_PICTURE = "selete_picture";
    public static final String SELECE_PICTURE_POSTION = "selete_picture_position";
    public static final String TAKE_PHOTO = "take_photo";
    public static final String PHOTO_DETAIL = "photo_detail";
    
    /**
     * Holds the progress bar; it is public and toggled through setLoadingBarVisible and
     * setLoadingBarGone.
     */
    public FrameLayout loadingBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_2);
		
		ButteryProgressBar pb = new ButteryProgressBar(this);
        // Full width and 10 pixels high.
        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
        loadingBar.addView(pb);
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true); 
        
        // Must be present whenever there is no saved state, because endsWith is called on it
        // below.
        String actionType = getIntent().getStringExtra("key_string");
        
        if(savedInstanceState != null) {
            // A recreated activity keeps the screens its fragment manager restored.
        }else if(actionType.endsWith(TAKE_PHOTO)) {
            // The upload screen becomes the root, kept off the back stack, and receives the same
            // key_string value.
            PhotoUploadFragment photoUploadF = PhotoUploadFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("key_string", actionType);
            photoUploadF.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_common, photoUploadF).commit();
        }else if(actionType.endsWith(PHOTO_DETAIL)) {
            PhotoVo photoVo = (PhotoVo) getIntent().getSerializableExtra("key_photo_vo");
            AlbumVo albumVo = new AlbumVo();
        }else {
            // Default entry: the container fragment receives all of the intent's extras as its
            // arguments.
            showAlbumContainerFragment();
        }
	}
	
	public void setLoadingBarVisible() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }
    
    public void setLoadingBarGone() {
        this.loadingBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onEventMainThread(Event.AlbumEvent event) {
        // The base class handles the event first; the branches below then route it by type,
        // compared case-insensitively.
        super.onEventMainThread(event);
        String eventType = event.getEventType();
        if(eventType.equalsIgnoreCase("type_photo_click_in_album_list")) {
            String type = event.getAlbumType();
            AlbumVo albumVo = event.getAlbumVo();
            int albumClickPosition = event.getAlbumClickPosition();
            List<PhotoVo> photoVos = event.getPhotoVos();
            int photoClickPosition = event.getPhotoClickPosition();
            
            // photoCount arrives as a string and is parsed here, so a non-numeric value throws
            // NumberFormatException. Example: tapping position 5 in an album of 10 photos opens
            // the full grid. Tapping position 5 in an album of exactly 6, or any other position,
            // opens the pager at the tapped photo.
            int photoCount = Integer.parseInt(albumVo.getPhotoCount());
            if(photoClickPosition == 5 && photoCount > 6) {
                showPhotoGridFragment(type, albumVo, albumClickPosition, photoVos, photoClickPosition);
            }else {
                showPhotoViewPagerFragment(type, albumVo, albumClickPosition, photoVos, photoClickPosition);
            }
        }else if(eventType.equalsIgnoreCase("type_photo_click_in_photo_grid")) {
            String type = event.getAlbumType();
            AlbumVo albumVo = event.getAlbumVo();
            int albumClickPosition = event.getAlbumClickPosition();
            List<PhotoVo> photoVos = event.getPhotoVos();
            int photoClickPosition = event.getPhotoClickPosition();
            
            // Pops the grid first so the pager replaces it; back from the pager then returns to
            // the screen below the grid, not to the grid.
            onBackPressed();
            showPhotoViewPagerFragment(type, albumVo, albumClickPosition, photoVos, photoClickPosition);
        }else if(eventType.equalsIgnoreCase("type_photo_comment")) {
            String type = event.getAlbumType();
            AlbumVo albumVo = event.getAlbumVo();
            PhotoVo photoVo = event.getPhotoVo();
            
            showPhotoDetailFragment(type, albumVo, photoVo);
        }else if(eventType.equalsIgnoreCase("type_go_local_album_list_fragment")) {
            showLocalAlbumListFragment();
        }else if(eventType.equalsIgnoreCase("type_go_local_photo_grid_fragment")) {
            List<LocalImageVo> localImageVos = event.getLocalImageVos();
            showLocalPhotoGridFragment(localImageVos);
        }else if(eventType.equalsIgnoreCase("type_local_image_vo_select_finish")) {
            // Two pops close the local photo grid and then the local album list, returning to the
            // screen that opened the list.
            onBackPressed();
            onBackPressed();
        }else if(eventType.equalsIgnoreCase("type_go_album_all_list_fragment")) {
            showAlbumAllListFragment();
        }else if(eventType.equalsIgnoreCase("type_album_vo_select_finish")) {
            // One pop closes the album picker list once a choice is made.
            onBackPressed();
        }else if(eventType.equalsIgnoreCase("type_go_album_create_fragment")) {
            // Pushed on the back stack like the other screens, so back returns to the previous
            // screen.
            AlbumCreateFragment albumCreateF = AlbumCreateFragment.newInstance();
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.fl_container_common, albumCreateF).commit();
        }
    }
	
	/**
     * 入口
     */
    private void showAlbumContainerFragment() {
        // Kept off the back stack, so this stays the bottom screen when it is the entry.
        AlbumContainerFragment albumContainerF = AlbumContainerFragment.newInstance();
        Bundle bundle = getIntent().getExtras();
        albumContainerF.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container_common, albumContainerF).commit();
    }
    
    /**
     * Opens the full photo grid for an album; the arguments use the same keys as the pager. The
     * cast needs the passed List to be Serializable, or it throws ClassCastException.
     */
    private void showPhotoGridFragment(String type, AlbumVo albumVo, int albumClickPosition, 
            List<PhotoVo> photoVos, int photoClickPosition) {
        PhotoGridFragment photoGridF = PhotoGridFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("key_album_type", type);
        bundle.putSerializable("key_album_vo", albumVo);
        bundle.putInt("key_album_click_position", albumClickPosition);
        bundle.putSerializable("key_photo_vo_list", (Serializable)photoVos);
        bundle.putInt("key_photo_click_position", photoClickPosition);
        photoGridF.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager() .beginTransaction();
        transaction .replace(R.id.fl_container_common, photoGridF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * Opens the pager at photoClickPosition with the album, its click position and the photo list
     * as arguments.
     */
    private void showPhotoViewPagerFragment(String type, AlbumVo albumVo, int albumClickPosition, 
            List<PhotoVo> photoVos, int photoClickPosition) {
        PhotoViewPagerFragment photoViewPagerF = PhotoViewPagerFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("key_album_type", type);
        bundle.putSerializable("key_album_vo", albumVo);
        bundle.putInt("key_album_click_position", albumClickPosition);
        bundle.putSerializable("key_photo_vo_list", (Serializable)photoVos);
        bundle.putInt("key_photo_click_position", photoClickPosition);
        photoViewPagerF.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager() .beginTransaction();
        transaction .replace(R.id.fl_container_common, photoViewPagerF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * Reached from the photo comment event; passes the album type, album and single photo as
     * arguments.
     */
    private void showPhotoDetailFragment(String type, AlbumVo albumVo, PhotoVo photoVo) {
        PhotoDetailFragment photoDetailF = PhotoDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("key_album_type", type);
        bundle.putSerializable("key_album_vo", albumVo);
        bundle.putSerializable("key_photo_vo", photoVo);
        photoDetailF.setArguments(bundle);
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common, photoDetailF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * Opens the upload screen without arguments, unlike the onCreate path, which passes
     * key_string.
     */
    private void showPhotoUploadFragment() {
        PhotoUploadFragment photoUploadF = PhotoUploadFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container_common, photoUploadF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    private void showLocalAlbumListFragment() {
        LocalAlbumListFragment localAlbumListF = LocalAlbumListFragment.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common, localAlbumListF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * The local image list reaches the grid as a Serializable argument, under the same cast rule
     * as the other lists.
     */
    private void showLocalPhotoGridFragment(List<LocalImageVo> localImageVos) {
        LocalPhotoGridFragment localPhotoGridF = LocalPhotoGridFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_local_image_vo_list", (Serializable)localImageVos);
        localPhotoGridF.setArguments(bundle);
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common, localPhotoGridF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    private void showAlbumAllListFragment() {
        AlbumAllListFragment albumAllListF = AlbumAllListFragment.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common, albumAllListF);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu follows the fragment now in the container: more for the pager, upload for the
        // container and photo grid, publish for upload, finish for the local grid, create_album
        // for the full album list, and a cleared menu otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.fl_container_common);
        if (fragment instanceof PhotoViewPagerFragment) {// 查看大图
        	getMenuInflater().inflate(R.menu.more, menu);
		}else if(fragment instanceof AlbumContainerFragment){
        	getMenuInflater().inflate(R.menu.upload, menu);
        }else if (fragment instanceof PhotoGridFragment) {// 相片列表
            getMenuInflater().inflate(R.menu.upload, menu);
		}else if (fragment instanceof PhotoUploadFragment) {// 上传界面
            getMenuInflater().inflate(R.menu.publish, menu);
		}else if(fragment instanceof LocalPhotoGridFragment) {
		    getMenuInflater().inflate(R.menu.finish, menu);
		}else if(fragment instanceof AlbumAllListFragment) {
		    getMenuInflater().inflate(R.menu.create_album, menu);
		}else {
            menu.clear();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {  
        case android.R.id.home:  
            onBackPressed(); 
            break;  
        case R.id.action_upload: 
            // If the photo grid is showing, it is popped first so the upload screen is pushed
            // above the screen beneath it rather than above the grid.
            Fragment fg = getSupportFragmentManager().findFragmentById(
                    R.id.fl_container_common); 
            if (fg instanceof PhotoGridFragment) {//相片列表
                onBackPressed(); 
            }
            
            showPhotoUploadFragment();
            break;  
        }  
        // Every item still reaches the superclass, including those handled above.
        return super.onOptionsItemSelected(item);  
    }  
    
    @Override
    public void onBackPressed() {
        // When started with key_to_main and nothing is left on the back stack, MainActivity is
        // started and this activity finished; the default back handling still runs afterwards.
        boolean toMain = getIntent().getBooleanExtra("key_to_main", false);
        if(toMain && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }
}
