/*
 * Hosts the main screen: the action bar, a right-hand navigation drawer and the tab container
 * fragment. On start it shows the container straight away when the intent says the user just
 * logged in or no password is stored. Otherwise it first logs in again with the stored account and
 * password through LoginAsyncTask. After a successful login it starts JPushService with the user
 * ID and then places the container. The activity finishes itself when the stored account is empty
 * on resume, when the user confirms exit on Back, or when a "finsh_app" event arrives.
 */
package com.ralvivio.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvivio.activity.R;
import com.ralvivio.eventbus.Event;
import com.ralvivio.eventbus.MoreEventBusActionBarActivity;
import com.ralvivio.net.asynctask.LoginAsyncTask;
import com.ralvivio.service.JPushService;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.EncodeUtil;
import com.ralvivio.vo.UserVo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends MoreEventBusActionBarActivity implements
        MainDrawerRightFragment.NavigationDrawerCallbacks {

    /**
     * Boolean intent extra; true means the caller has just logged in, so no second login is done.
     */
    public static String FROM_LOGIN_KEY = "from_login";
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private MainDrawerRightFragment mNavigationDrawerFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.drawable.ic_top_logo);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Runs after setContentView, because the drawer fragment is found in the inflated layout.
        initView();

        // Defaults to false when the extra is missing, which leads to a background login if a
        // password is stored.
        boolean fromLogin = getIntent().getBooleanExtra(FROM_LOGIN_KEY, false);
        UserInfoSP sp = UserInfoSP.getSingleInstance(getApplicationContext());
        // Either condition skips the network login and shows the tabs at once.
        if (sp.getPassword().length() == 0 || fromLogin == true) {
            initFragment();
        } else {
            String account = sp.getAccount();
            String password = sp.getPassword();
            // Password is already known to be non-empty here, so this only catches an empty
            // account. The method then returns with no content fragment, and onResume finishes the
            // activity because the account is empty.
            if (account.length() == 0 || password.length() == 0) {
                return;
            }
            String platform = "1";
            NameValuePair[] nameValuePairs = {
                    new BasicNameValuePair("type", "Android"),
                    new BasicNameValuePair("account", account),
                    new BasicNameValuePair("password", EncodeUtil.getEncode("MD5", password)),
                    new BasicNameValuePair("platform", platform)};
            // Only succeed is overridden, so this code places the content fragment only after a
            // successful login.
            new LoginAsyncTask(this) {
                @Override
                protected void succeed(UserVo userVo) {
                    //启动推送服务，传入用户ID
                    Intent service = new Intent(MainActivity.this, JPushService.class);
                    // The push service is started with the returned user ID before the base
                    // success handling and the fragment swap.
                    service.putExtra(JPushService.PUSH_USER_ID_KEY, userVo.getUserId());
                    MainActivity.this.startService(service);
                    super.succeed(userVo);
                    MainActivity.this.initFragment();
                }
            }.execute(nameValuePairs);
        }
    }

    private void initView() {
        // The drawer fragment is declared in the layout, so it is found by ID rather than created.
        mNavigationDrawerFragment = (MainDrawerRightFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace keeps a single container fragment even if this runs more than once.
        fragmentManager.beginTransaction()
                .replace(R.id.main_container, MainContainerFragment.newInstance())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoSP sp = UserInfoSP.getSingleInstance(getApplicationContext());
        // Finishes when no account is stored, for example after the stored account has been
        // cleared elsewhere.
        if ((sp.getAccount() == null) || (sp.getAccount().length() == 0)) {
            finish();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The popup is anchored to the menu item's view, looked up by the same ID.
            new MainMorePupupWindow(this).showPopupWindow(findViewById(R.id.action_more));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and returns true, which stops the default finish. Only the
        // positive button ends the activity; the negative button has no listener and just closes
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.drawable.ic_top_logo).setTitle("提示")
                    .setMessage("是否退出APP？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onEventMainThread(Event.MoreEvent event) {
        String type = event.getEventType();
        // Matched without regard to case; the sender must use this exact spelling.
        if (type.equalsIgnoreCase("finsh_app")) {
            finish();
        }
    }
}
