/*
 * Hosts the swipe-card record screens in one container. The list fragment is shown first; when the
 * list reports a tap through SwipeListFragment.OnItemClickListener, a day's detail fragment is
 * pushed onto the back stack. The up button and the back key both go through onBackPressed. For an
 * activity opened with key_to_main, that method opens MainActivity once the back stack is empty.
 */
package com.ralvivio.activity.swipecard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ralvivio.activity.BaseMessageActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.vo.SwipeCardYTDVo;

/**
 * 刷卡记录：列表，点一行进入当天的详情
 */
public class SwipeActivity extends BaseMessageActivity implements
        SwipeListFragment.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container_common, SwipeListFragment.newInstance()).commit();
        }
    }

    @Override
    public void onItemClick(SwipeCardYTDVo swipeCardYTDVo) {
        // The tapped record travels to the detail page as the serializable argument
        // key_swipe_card_ytd_vo.
        SwipeDetailFragment swipeDetailFragment = SwipeDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_swipe_card_ytd_vo", swipeCardYTDVo);
        swipeDetailFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container_common, swipeDetailFragment);
        // With this entry, back returns to the list instead of leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back, including the key_to_main case.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // 从通知栏的推送消息进入时，返回到主界面 once no day's page is left to pop
        if (getIntent().getBooleanExtra("key_to_main", false)
                && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // When the back stack is empty, the back press that follows closes this activity, so
            // the user ends up on MainActivity.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }
}
