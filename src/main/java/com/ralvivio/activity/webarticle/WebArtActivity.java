/*
 * Holds the article list and the article detail screen in one container, above a thin progress
 * strip that both fragments switch on and off. The article type comes from the intent extra
 * key_article_type and is passed on to the list fragment. A tap on a list item puts the detail
 * fragment in place of the list and adds the step to the back stack. Back and the action bar's up
 * button then return to the list, or leave the activity from the list.
 */
package com.ralvivio.activity.webarticle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvivio.activity.R;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.vo.WebArtVo;

public class WebArtActivity extends ActionBarActivity implements
        WebArtListFragment.OnItemClickListener {

    private String type;
    public FrameLayout loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_2);

        // 设置进度条
        ButteryProgressBar progressBar = new ButteryProgressBar(this);
        // A fixed height of 10 in ViewGroup.LayoutParams is in pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10);
        progressBar.setLayoutParams(params);
        // A public field holding the bar, which fragments show and hide through the two methods
        // below.
        loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
        loadingBar.addView(progressBar);

        ActionBar actionBar = getSupportActionBar();
        // 把这个图标换成返回符号
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 获取前一个传来的意图
        Intent preIntent = getIntent();
        if (preIntent != null) {
            // getStringExtra returns null when the extra is absent.
            type = preIntent.getStringExtra("key_article_type");
        }
        // A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null) {
            showWebArtListFragment();
        }
    }

    /**
     * 设置进度条可见
     */
    public void setLoadingBarVisible() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度条不可见
     */
    public void setLoadingBarGone() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position, WebArtVo webArtVo) {
        showWebArtDetailFragment(webArtVo);
    }

    private void showWebArtListFragment() {
        WebArtListFragment webArtListFragment = WebArtListFragment.newInstance();
        Bundle bundle = new Bundle();
        // The type is stored as a Serializable, and the list fragment reads it back with getString
        // under the same key.
        bundle.putSerializable("key_article_type", type);
        webArtListFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace without addToBackStack, so Back from the list leaves the activity.
        ft.replace(R.id.fl_container_common, webArtListFragment);
        ft.commit();
    }

    private void showWebArtDetailFragment(WebArtVo webArtVo) {
        WebArtDetailFragment webArtDetailFragment = WebArtDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        // The key must match the one read in WebArtDetailFragment.onCreate.
        bundle.putSerializable("key_web_art_vo", webArtVo);
        webArtDetailFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_container_common, webArtDetailFragment);
        // 将一个事务添加到Back栈中
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like Back: it pops the detail screen when one is on the stack, and
                // otherwise finishes the activity.
                onBackPressed();
                break;
            default:
                break;
        }
        // The super result is returned even after the home item has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
