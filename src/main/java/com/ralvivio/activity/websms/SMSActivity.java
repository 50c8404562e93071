/*
 * Hosts the web message screens in one container, and on first creation picks either the message
 * list or a single message's detail from the launching intent's extras. The list fragment calls
 * back into onItemClick, which swaps in the detail fragment. Both fragments show and hide the
 * shared top progress bar through the two public visibility methods. The up arrow goes through
 * onBackPressed, which first opens the main activity when the intent asks for it.
 */
package com.ralvivio.activity.websms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvivio.activity.BaseMessageActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.customview.ButteryProgressBar;
import com.ralvivio.vo.SmsVo;

/**
 * Implements the list's click callback because WebSmsListFragment throws in onAttach when its
 * activity does not.
 */
public class SMSActivity extends BaseMessageActivity implements WebSmsListFragment.OnItemClickListener {
  /**
   * Holds the same text that onCreate compares the key_string extra against when deciding to open
   * the detail directly.
   */
  public static final String SMS_DETAIL = "sms_detail";
  /**
   * Frame from the layout that holds the progress bar; fragments reach it only through
   * setLoadingBarVisible and setLoadingBarGone.
   */
  public FrameLayout loadingBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_2);
    ButteryProgressBar progressBar = new ButteryProgressBar(this);
    // Full width and 10 tall; a raw number in LayoutParams is in pixels, so the bar's physical
    // height changes with screen density.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 10);
    progressBar.setLayoutParams(params); // set parames
    loadingBar = (FrameLayout) findViewById(R.id.fl_progressbar);
    loadingBar.addView(progressBar);

    // Assumes the theme supplies an action bar, since getSupportActionBar returns null otherwise.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setLogo(R.drawable.ic_top_logo);
    actionBar.setDisplayHomeAsUpEnabled(true);
    // A missing extra leaves type null, which falls through to the list.
    String type = getIntent().getStringExtra("key_string");
    if(savedInstanceState != null) {
      // A recreated activity keeps the screens its fragment manager restored.
    }else if(type != null && type.equals("sms_detail")) {
      // The message travels as a Serializable extra and is passed on to the detail fragment's
      // arguments.
      SmsVo smsVo = (SmsVo) getIntent().getSerializableExtra("key_sms_vo");
      showWebSmsDetail(smsVo);
    }else{
      showWebSmsVoListFragment();
    }
  }

  /**
   * 设置顶部的进度条可见
   */
  public void setLoadingBarVisible() {
    loadingBar.setVisibility(View.VISIBLE);
  }

  /**
   * 设置顶部的进度可不见
   */
  public void setLoadingBarGone() {
    loadingBar.setVisibility(View.GONE);
  }

  /**
   * 显示信息列表
   */
  private void showWebSmsVoListFragment() {
    // Uses replace with no back stack entry, so the list is the root screen and Back from it
    // leaves the activity.
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_container_common, WebSmsListFragment.newInstance()).commit();
  }

  /**
   * Puts the message under key_sms_vo, the key the detail fragment reads in its onCreate.
   */
  private void showWebSmsDetail(SmsVo smsVo) {

    WebSmsDetailFragment fragment = WebSmsDetailFragment.newInstance();
    Bundle bundle = new Bundle();
    bundle.putSerializable("key_sms_vo", smsVo);
    fragment.setArguments(bundle);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fl_container_common, fragment);
    // The detail is put on the back stack, so Back brings back the list it was opened from. As the
    // first screen it stays off the stack, so Back from it leaves.
    if (getSupportFragmentManager().findFragmentById(R.id.fl_container_common) != null) {
      fragmentTransaction.addToBackStack(null);
    }
    fragmentTransaction.commit();
  }

  @Override
  public void onItemClick(int position, SmsVo smsVo) {
    // Only the message object is needed to open the detail; position is not used.
    showWebSmsDetail(smsVo);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()){
      case android.R.id.home:
        // Up behaves exactly like Back, including the key_to_main redirect.
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // When key_to_main is true, the main activity is started and this one finished, and the normal
    // back handling still runs afterwards.
    boolean toMain = getIntent().getBooleanExtra("key_to_main", false);
    if(toMain) {
      Intent intent = new Intent(this, MainActivity.class);
      startActivity(intent);
      finish();
    }
    super.onBackPressed();
  }
}
