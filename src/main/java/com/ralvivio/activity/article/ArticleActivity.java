/*
 * Hosts the article and diary screens in one container, picking the first screen from the
 * launching intent and swapping fragments as the user moves between list, detail, write and edit.
 * The intent's key_article_type string is kept in type and passed to the list and detail
 * fragments. The value "3" routes list taps to the diary detail and shows the diary menu.
 * key_string chooses a write, article-detail or diary-detail start screen; without it the list is
 * shown. Detail, write and update screens go on the back stack so Back walks back through them,
 * and onBackPressed can hand over to MainActivity.
 */
package com.ralvivio.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvivio.activity.BaseMessageActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.vo.ArticleVo;

public class ArticleActivity extends BaseMessageActivity implements ArticleListFragment.OnItemClickListener,DiaryDetailFragment.OnDiaryDetailListener{

	public final static String ARTICLE_DETAIL = "article_detail";
	public final static String WRITE_DIARY = "write_diary";
	public final static String DIARY_DETAIL = "diary_detail";
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

		ActionBar actionBar  = this.getSupportActionBar();
		actionBar.setLogo(R.drawable.ic_top_logo);
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent preIntent = this.getIntent();
		if(preIntent != null){
			// Launches that lead to list taps must supply this extra, because onItemClick calls
			// equalsIgnoreCase on type without a null check, while onCreateOptionsMenu tolerates
			// null.
			type = preIntent.getStringExtra("key_article_type");
		}

		// Matched case-insensitively against the three constants above. Any other non-null value
		// adds no fragment at all and leaves the container empty.
		String showType = preIntent.getStringExtra("key_string");
		if(savedInstanceState != null){
			// A recreated activity keeps the screens its fragment manager restored.
		}else if(showType != null){
			if(showType.equalsIgnoreCase(WRITE_DIARY)){
				FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fl_container_common,DiaryWriteFragment.newInstance());
				fragmentTransaction.commit();
			}else if(showType.equalsIgnoreCase(ARTICLE_DETAIL)){
				// The article passed in the intent under key_article_vo is shown directly, so this
				// start skips the list.
				ArticleVo articleVo = (ArticleVo) this.getIntent().getSerializableExtra("key_article_vo");
				showArticleDetailFragment(articleVo);
			}else if(showType.equalsIgnoreCase(DIARY_DETAIL)){
				ArticleVo articleVo = (ArticleVo) this.getIntent().getSerializableExtra("key_article_vo");
				showDiaryDetailFragment(articleVo);
			}
		}else{
			showArticleListFragment();
		}

	}

	@Override
	public void onItemClick(int position, ArticleVo articleVo) {
		// The kind of detail screen follows the activity's type, not anything in the tapped item.
		if(type.equalsIgnoreCase("3")){
			showDiaryDetailFragment(articleVo);
		}else{
			showArticleDetailFragment(articleVo);
		}
	}

	@Override
	public void onDiaryDetail(boolean isWrite, boolean isEdit,ArticleVo articleVo) {
		// Pops the diary detail first, so the write or edit screen replaces it instead of stacking
		// above it. A diary opened as the first screen has nothing below it: the write or edit
		// screen then covers it, and after a delete Back leaves the activity.
		if (!getSupportFragmentManager().popBackStackImmediate() && !isWrite && !isEdit) {
			this.onBackPressed();
		}
		// If both flags are set, the write screen is pushed first and the update screen then
		// replaces it, and both stay on the back stack.
		if(isWrite){
			showDiaryWriteFragment();
		}

		if(isEdit){
			showDiaryUpdateFragment(articleVo);
		}

	}

	public void showArticleListFragment(){
		ArticleListFragment articleListFragment = ArticleListFragment.newInstance();
		Bundle bundle = new Bundle();
		// The list is not added to the back stack, so there is no earlier screen to pop back to
		// from it.
		bundle.putSerializable("key_article_type",type);
		articleListFragment.setArguments(bundle);

		this.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_common, articleListFragment).commit();
	}

	public void showArticleDetailFragment(ArticleVo articleVo) {
		ArticleDetailFragment articleDetailFragment = ArticleDetailFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_article_vo", articleVo);
		bundle.putString("key_article_type", type);
		articleDetailFragment.setArguments(bundle);

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_container_common, articleDetailFragment);
		// Detail, write and update screens go on the back stack, so Back returns to the screen
		// below. A detail that is the first screen has none below it and stays off the stack.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container_common) != null) {
			ft.addToBackStack(null);
		}
		ft.commit();

	}


	public void showDiaryDetailFragment(ArticleVo articleVo){
		DiaryDetailFragment diaryDetailFragment = DiaryDetailFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_article_vo",articleVo);
		bundle.putString("key_article_type",type);
		diaryDetailFragment.setArguments(bundle);

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_container_common, diaryDetailFragment);
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container_common) != null) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void showDiaryWriteFragment(){
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_container_common,DiaryWriteFragment.newInstance());
		ft.addToBackStack(null);
		ft.commit();
	}

	public void showDiaryUpdateFragment(ArticleVo articleVo){
		// Unlike the detail screens, the update screen gets only the article, not the type.
		DiaryUpdateFragment diaryUpdateFragment = DiaryUpdateFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_article_vo",articleVo);
		diaryUpdateFragment.setArguments(bundle);

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_container_common,diaryUpdateFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu depends on which fragment fills the container when the menu is built: "more"
		// for diary detail, "publish" for write and update, and the diary menu for any other
		// screen only when type is "3".
		Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
		if (f instanceof DiaryDetailFragment) {
			getMenuInflater().inflate(R.menu.more, menu);
		}else if (f instanceof DiaryWriteFragment) {
			getMenuInflater().inflate(R.menu.publish, menu);
		}else if (f instanceof DiaryUpdateFragment) {
			getMenuInflater().inflate(R.menu.publish, menu);
		}else{
			if(type != null && type.equalsIgnoreCase("3")) {
				getMenuInflater().inflate(R.menu.diary, menu);
			}
		}
		return true;
	}

	/**
	 * 监听ActionBar的点击
	 *
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// After either case the item is still passed to the superclass, and that call's result
			// is returned.
			case android.R.id.home:
				this.onBackPressed();
				break;
			case R.id.write_diary:
				showDiaryWriteFragment();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// With key_to_main set and no screen left to pop, Back starts MainActivity and finishes
		// this activity; the super call still runs afterwards.
		boolean toMain = this.getIntent().getBooleanExtra("key_to_main",false);
		// A back stack count of zero means the current screen is a root one, such as the list or a
		// detail opened first.
		if(toMain && getSupportFragmentManager().getBackStackEntryCount() == 0){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		super.onBackPressed();

	}
}
