/*
 * Hosts the meals screens in one container: a ContainerFragment first, with a MealsDetailFragment
 * placed on top when a MealsEvent asks for a detail. It also owns a thin progress bar inside
 * fl_progressbar. MealsWeekFragment shows and hides that bar through setLoadingBarVisible and
 * setLoadingBarGone while its data loads. The action bar's up button acts as back, which pops the
 * detail or leaves the activity.
 */
package com.ralvivio.activity.meals;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvivio.activity.R;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MealsEventActionBarActivity;
import com.ralvivio.vo.MealsVo;

public class MealsActivity extends MealsEventActionBarActivity {
    /**
     * Public so fragments can reach it; it is found in onCreate, before any fragment calls the
     * visibility methods.
     */
    public FrameLayout loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_2);


        // 进度条
        final ButteryProgressBar progressBar = new ButteryProgressBar(this);
        // The height of 10 is in pixels, because LayoutParams takes raw pixel sizes.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10));

        loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
        loadingBar.addView(progressBar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // 加载容器fragment
        // A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null) {
            showContainerFragment();
        }

    }

    public void setLoadingBarVisible() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void setLoadingBarGone() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(final Event.MealsEvent event) {

        // Only the detail event type is acted on, matched without regard to case; any other
        // MealsEvent type is ignored.
        if(event.getEventType().equalsIgnoreCase("type_go_meals_detail_fragment")){
            showMealsDetailFragment(event.getMealsVo());

        }


    }

    private void showContainerFragment() {
        // Uses replace without the back stack, so the container is the bottom screen and back from
        // it finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_common,
                ContainerFragment.newInstance()).commit();

    }

    /**
     *  显示膳食详情
     *
     * @param mealsVo
     */
    private void showMealsDetailFragment(MealsVo mealsVo) {
        MealsDetailFragment mealsDetailFragment = MealsDetailFragment.newInstance();
        Bundle bundle = new Bundle();
        // The detail fragment gets the MealsVo serialized under key_meals_vo in its arguments, so
        // the value is still there when the fragment is recreated.
        bundle.putSerializable("key_meals_vo", mealsVo);
        mealsDetailFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container_common, mealsDetailFragment);
        // Added to the back stack so that back, or the up button, returns to the container
        // fragment.
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up and back behave the same: the top detail fragment is popped first, and with
                // none left the activity finishes.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
