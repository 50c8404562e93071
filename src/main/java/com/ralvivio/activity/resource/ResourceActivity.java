package com.ralvivio.activity.resource;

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

import com.ralvivio.activity.BaseMessageActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.vo.ResourceVo;

/**
 * 资源相关操作
 * 
 */
public class ResourceActivity extends BaseMessageActivity implements
		ResourceListFragment.OnItemClickListener {

	/**
	 * Value expected in the "key_string" extra to open a resource's detail directly instead of the
	 * list.
	 */
	public static final String RESOURCE_DETAIL = "resource_detail";

	/**
	 * 上部顶端进度条
	 */
	public FrameLayout loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_2);

		ButteryProgressBar pb = new ButteryProgressBar(this);
		// The height of 10 is in pixels, since LayoutParams take raw pixel sizes.
		pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		loadingBar = (FrameLayout) this.findViewById(R.id.fl_progressbar);
		loadingBar.addView(pb);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setLogo(R.drawable.ic_top_logo);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		String key = this.getIntent().getStringExtra("key_string");
		// Any other or missing key falls back to the list; the detail path reads its vo from
		// "key_resource_vo".
		if (savedInstanceState != null) {
			// A recreated activity keeps the screens its fragment manager restored.
		} else if (key != null && key.equals(RESOURCE_DETAIL)) {

			ResourceVo resourceVo = (ResourceVo) this.getIntent()
					.getSerializableExtra("key_resource_vo");
			showDetialFragment(resourceVo);

		} else {
			showResourceListFragment();
		}
	}

	/**
	 * 设置顶部进度条可见
	 */
	public void setLoadingBarVisible() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置顶部进度条消失
	 */
	public void setLoadingBarGone() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * 显示资源列表 Fragment
	 */
	private void showResourceListFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container_common, ResourceListFragment.newInstance()).commit();
	}

	/**
	 * 显示资源内容 Fragment
	 * 
	 * @param resourceVo
	 */
	private void showDetialFragment(ResourceVo resourceVo) {
		ResourceDetailFragment resourceDetailFragment = ResourceDetailFragment
				.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_resource_vo", resourceVo);
		resourceDetailFragment.setArguments(bundle);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fl_container_common, resourceDetailFragment);
		// Lets back return from a detail to the list that opened it. A detail that is the first
		// screen stays off the back stack, so back from it leaves.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container_common) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	public void onItemClick(int position, ResourceVo resourceVo) {
		showDetialFragment(resourceVo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The download item is offered only while the detail fragment fills the container.
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.fl_container_common);
		if (fragment instanceof ResourceDetailFragment) {
			getMenuInflater().inflate(R.menu.down_resource, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:{
				// Up takes the same path as back, so the "key_to_main" redirect applies to it too.
				onBackPressed();
				break;
			}
			default:{
				break;
			} 
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// 判断是否从通知栏的推送消息栏跳入本界面
		boolean toMain = this.getIntent().getBooleanExtra("key_to_main", false);
		// Set when the screen is reached from a push notification; back then pops the page on
		// top and opens the main screen once no page is left.
		if (!toMain) {
			super.onBackPressed();
		} else if (!getSupportFragmentManager().popBackStackImmediate()
				|| getSupportFragmentManager().findFragmentById(R.id.fl_container_common) == null) {
			// 跳转到主界面
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

}
