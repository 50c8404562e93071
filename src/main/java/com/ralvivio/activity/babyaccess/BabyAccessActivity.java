/*
 * Hosts one container region whose screen is swapped among the baby-access pages: it starts with
 * ContainerFragment, then handles each BabyAccessEvent posted on the event bus on the main thread
 * by replacing the region with a list or detail fragment built from the event's value object. Each
 * event-driven replacement is pushed onto the back stack. Hosted fragments share a thin loading
 * strip that this activity shows and hides through two public methods. The options menu depends on
 * which fragment currently fills the region. Back and the up arrow share one path, which can lead
 * to MainActivity when the launching intent asks for it.
 */
package com.ralvivio.activity.babyaccess;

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
import com.ralvivio.eventbus.BabyAccessEventActionBarActivity;
import com.ralvivio.eventbus.Event;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.TermVo;

/**
 * 宝宝入园接口页面
 */
public class BabyAccessActivity extends BabyAccessEventActionBarActivity {

    /**
     * Fragments reach this strip by casting their host to this class and calling
     * setLoadingBarVisible or setLoadingBarGone, so both methods need onCreate to have assigned it
     * first.
     */
    public FrameLayout loadingBar;// 加载条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_2);

        // 初始化加载条
        ButteryProgressBar butteryProgressBar = new ButteryProgressBar(this);
        // Full width and a fixed height of 10 pixels, since a raw int in LayoutParams is a pixel
        // size.
        butteryProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10));
        loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
        loadingBar.addView(butteryProgressBar);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow shows up in onOptionsItemSelected as android.R.id.home and is treated as a
        // back press.
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null) {
            showContainerFragment();
        }
    }

    // 显示加载条
    public void setLoadingBarVisible() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    // 隐藏加载条
    public void setLoadingBarGone() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The type string is compared, ignoring case, against five route names, and each branch reads
     * the value object that belongs to its route. A type that matches none is only logged, and the
     * screen stays as it is.
     */
    @Override
    public void onEventMainThread(Event.BabyAccessEvent event) {
        super.onEventMainThread(event);
        String eventType = event.getEventType();
        System.out.println("====> BabyAccessActivity"
                + "接收到广播：" + eventType);
        if (eventType.equalsIgnoreCase("type_go_term_record_detail_fragment")) {
            TermVo termVo = event.getTermVo();
            showTermRecordDetailFragment(termVo);
        } else if (eventType
                .equalsIgnoreCase("type_go_period_school_list_fragment")) {
            TermVo termVo = event.getTermVo();
            showPeriodSchoolListFragment(termVo);
        } else if (eventType
                .equalsIgnoreCase("type_go_period_home_list_fragment")) {
            TermVo termVo = event.getTermVo();
            showPeriodHomeListFragment(termVo);
        } else if (eventType
                .equalsIgnoreCase("type_go_period_school_detail_fragment")) {
            PeriodSchoolRecordVo recordVo = event.getPeriodSchoolRecordVo();
            showPeriodSchoolDetailFragment(recordVo);
        } else if (eventType
                .equalsIgnoreCase("type_go_period_home_detail_fragment")) {
            PeriodHomeRecordVo recordVo = event.getPeriodHomeRecordVo();
            showPeriodHomeDetailFragment(recordVo);
        }
    }

    /**
     * Placed without addToBackStack, so it is the root screen, and when it is showing the back
     * stack has no entry to pop.
     */
    private void showContainerFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_common, ContainerFragment.newInstance())
                .commit();
    }

    /**
     * The term travels as a Serializable under "key_term_vo", the key that all three term-based
     * screens share. The unnamed back-stack entry lets back return to the screen this one
     * replaced.
     */
    private void showTermRecordDetailFragment(TermVo termVo) {
        TermRecordDetailFragment termRecordDetailFragment = new TermRecordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_term_vo", termVo);
        termRecordDetailFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common,
                termRecordDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Built the same way as the term detail screen, with the term under "key_term_vo".
     */
    private void showPeriodSchoolListFragment(TermVo termVo) {
        PeriodSchoolListFragment periodSchoolListFragment = new PeriodSchoolListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_term_vo", termVo);
        periodSchoolListFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common,
                periodSchoolListFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Reached from HomeTermListFragment when a term row is tapped, with the tapped term under
     * "key_term_vo".
     */
    private void showPeriodHomeListFragment(TermVo termVo) {
        PeriodHomeListFragment periodHomeListFragment = new PeriodHomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_term_vo", termVo);
        periodHomeListFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common, periodHomeListFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike the term screens, the record is stored under its own key, "key_period_school_vo".
     */
    private void showPeriodSchoolDetailFragment(PeriodSchoolRecordVo recordVo) {
        PeriodSchoolDetailFragment periodSchoolDetailFragment = new PeriodSchoolDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_period_school_vo", recordVo);
        periodSchoolDetailFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common,
                periodSchoolDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * PeriodHomeDetailFragment reads "key_period_home_vo" in its onCreate, so the key written here
     * and the key read there must stay the same.
     */
    private void showPeriodHomeDetailFragment(PeriodHomeRecordVo recordVo) {
        PeriodHomeDetailFragment periodHomeDetailFragment = new PeriodHomeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_period_home_vo", recordVo);
        periodHomeDetailFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fl_container_common,
                periodHomeDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The up arrow goes through onBackPressed, so it follows the same back-stack and MainActivity
     * rules as the hardware back key. Each press of the submit item pushes a new
     * AddPeriodHomeFragment onto the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.submit_access:// 提交评估信息
                AddPeriodHomeFragment addPeriodHomeFragment = AddPeriodHomeFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_container_common, addPeriodHomeFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is chosen by the class of the fragment in the container at the time the menu is
        // built. ContainerFragment gets submit_access, AddPeriodHomeFragment gets publish, and any
        // other screen gets an empty menu.
        Fragment container = getSupportFragmentManager().findFragmentById(
                R.id.fl_container_common);
        if (container instanceof ContainerFragment) {
            getMenuInflater().inflate(R.menu.submit_access, menu);
        } else if (container instanceof AddPeriodHomeFragment) {
            getMenuInflater().inflate(R.menu.publish, menu);
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false when it is absent. When it is true and no page is left to
        // pop, MainActivity is started and this activity is finished.
        boolean toMain = getIntent().getBooleanExtra("key_to_main", false);
        // A back-stack count of zero means only the root container screen is showing.
        if (toMain && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }
}
