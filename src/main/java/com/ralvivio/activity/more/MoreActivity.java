/*
 * Hosts the "more" screens in the fl_container_common container and switches them by fragment
 * transactions. onCreate picks the first fragment from the intent extra "key_more_activity_type"
 * and adds that fragment without a back-stack entry, so pressing back from it leaves the activity.
 * Later screens are opened in onEventMainThread from MoreEvent posts made by the fragments, and
 * each of those is added to the back stack. The photo-pick flow goes album list, then photo grid,
 * then two back presses once an image is chosen. A 10-pixel progress bar sits in fl_progressbar,
 * and fragments can show or hide it through the two public setters.
 */
package com.ralvivio.activity.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvivio.activity.R;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MoreEventBusActionBarActivity;
import com.ralvivio.vo.LocalImageVo;

import java.io.Serializable;
import java.util.List;

public class MoreActivity extends MoreEventBusActionBarActivity {
	/**
	 * Public so that hosted fragments can reach the bar directly. It holds the ButteryProgressBar
	 * added in onCreate.
	 */
	public FrameLayout loadingBar;

	public static final String SHOW_BABY_INFO = "show_baby_info";
	public static final String FEEDBACK = "feedback";
	public static final String SEETING = "setting";
	public static final String CHANGE_SIGN = "change_sign";
	private String showType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_2);
		ButteryProgressBar progressBar = new ButteryProgressBar(this);
		// LayoutParams sizes are in pixels, so the bar is full width and 10 pixels tall.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 10));
		loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
		loadingBar.addView(progressBar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.ic_top_logo);
		actionBar.setDisplayHomeAsUpEnabled(true);

		showType = getIntent().getStringExtra("key_more_activity_type");
		// With no extra, the container stays empty until an event opens a fragment.
		if (showType == null) return;

		// The comparison ignores case, so an extra of "Setting" matches SEETING ("setting").
		if (showType.equalsIgnoreCase(SHOW_BABY_INFO)) {
			showBabyInfoFragment();
		}else if (showType.equalsIgnoreCase(FEEDBACK)) {
			showFeedbackFragment();
		}else if (showType.equalsIgnoreCase(SEETING)) {
			showSettingFragment();
		}else if (showType.equalsIgnoreCase(CHANGE_SIGN)) {
			// This opens the same fragment as showBabyChangeSignFragment, but without a back-stack
			// entry, because it is the first screen here.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fl_container_common, BabyChangeSignFragment.newInstance());
			transaction.commit();

		}
	}

	public void setLoadingBarVisible(){
		loadingBar.setVisibility(View.VISIBLE);
	}

	public void setLoadingBarGone(){
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onEventMainThread(Event.MoreEvent event) {
		super.onEventMainThread(event);
		System.out.println("====> 在MoreActivity里面接收广播 ："+event.getEventType());
		String eventType = event.getEventType();
		// Event types are compared ignoring case, and types not listed here are ignored.
		// getEventType() must not return null, since equalsIgnoreCase is called on it.
		if (eventType.equalsIgnoreCase("type_go_baby_change_header_fragment")) {
			showBabyChangeHeaderFragment();
		} else if (eventType.equalsIgnoreCase("type_go_local_album_list_fragment")) {
			showLocalAlbumListFragment();
		} else if (eventType.equalsIgnoreCase("type_go_local_photo_grid_fragment")) {
			// The list comes from the album row that was tapped in LocalAlbumListRecyAdapter.
			List<LocalImageVo> localImageVos = event.getLocalImageVos();
			showLocalPhotoGridFragment(localImageVos);
		}else if (eventType.equalsIgnoreCase("type_local_image_vo_select_finish")) {
			// The first back press pops the photo grid and the second pops the album list. Both
			// were added to the back stack, so this returns to the screen that opened the album
			// list.
			onBackPressed();
			onBackPressed();
		}else if(eventType.equalsIgnoreCase("type_go_baby_change_sign_fragment")){
			showBabyChangeSignFragment();
		}else if(eventType.equalsIgnoreCase("type_go_baby_change_pwd_fragment")){
			showBabyChangePasswordFragment();
		}else if(eventType.equalsIgnoreCase("type_go_baby_info_fragment")){
			showBabyInfoFragmentAndAddBack();
		}else if(eventType.equalsIgnoreCase("finsh_app")){
			// SettingFragment posts this event on exit and after logging out.
			this.finish();
		}
	}

	/**
	 * No back-stack entry is added, so this fragment is the base of the container.
	 */
	private void showBabyInfoFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, BabyInfoFragment.newInstance());
		transaction.commit();
	}

	private void showBabyChangeHeaderFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, BabyChangeHeaderFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showLocalAlbumListFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, LocalAlbumListFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * The list travels in a Bundle as a Serializable. The cast holds only if the list given is
	 * serializable at runtime, and ArrayList is.
	 */
	private void showLocalPhotoGridFragment(List<LocalImageVo> localImageVos) {
		LocalPhotoGridFragment photoGridFragment =LocalPhotoGridFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_local_image_vo_list", (Serializable)localImageVos);
		photoGridFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, photoGridFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showBabyChangeSignFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, BabyChangeSignFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showBabyChangePasswordFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, BabyChangePasswordFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showFeedbackFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, FeedbackFragment.newInstance());
		transaction.commit();
	}

	private void showSettingFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, SettingFragment.newInstance());
		transaction.commit();
	}

	/**
	 * Same as showBabyInfoFragment, but with a back-stack entry, so back returns to the settings
	 * screen that posted the event.
	 */
	private void showBabyInfoFragmentAndAddBack(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_container_common, BabyInfoFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Picks the menu from whichever fragment fills the container when the menu is built. Three
		// types get the publish menu and all others get none.
		Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container_common);
		if (fragment instanceof  BabyChangeHeaderFragment){
			getMenuInflater().inflate(R.menu.publish, menu);
		}else if(fragment instanceof BabyChangeSignFragment){
			getMenuInflater().inflate(R.menu.publish, menu);
		}else if(fragment instanceof FeedbackFragment){
			getMenuInflater().inflate(R.menu.publish, menu);
		}

		// Returning true shows the menu even when nothing was inflated into it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			// The up arrow acts as back, popping the back stack or closing the activity when the
			// stack is empty.
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the framework, popping a back-stack entry or finishing the activity.
		super.onBackPressed();
	}
}
