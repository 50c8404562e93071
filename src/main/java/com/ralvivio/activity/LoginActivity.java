/*
 * Login screen that fills the account and password fields from UserInfoSP. On the login button it
 * checks both fields and sends the account, an EncodeUtil "MD5" encoding of the password, and
 * fixed type and platform values through LoginAsyncTask. On success it stores the account, keeps
 * the password only when the remember box is checked, starts the header download and push
 * services, and opens MainActivity before finishing. The screen also starts ApkDownService
 * automatically on its first resume and whenever the version button is pressed. Started with the
 * exit action, it terminates the process instead.
 */
package com.ralvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.dialog.ToastDialog;
import com.ralvivio.net.asynctask.HeaderFromLocAsyncTask;
import com.ralvivio.net.asynctask.LoginAsyncTask;
import com.ralvivio.service.JPushService;
import com.ralvivio.service.intentservice.ApkDownService;
import com.ralvivio.service.intentservice.HeaderDownService;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.EncodeUtil;
import com.ralvivio.vo.UserVo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Value of the key_string extra that makes initData finish the activity and call
     * System.exit(0) before any view is built.
     */
    public static final String ACTION_EXIT_APP = "action_exit_app";

    private CircleImageView circleIV_header;

    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnVersion;
    private CheckBox cbRemenberPassword;

    /**
     * Per-instance flag so the automatic ApkDownService start happens on the first onResume only,
     * not on every return to this screen.
     */
    private boolean isFirstStart = true;

    private Intent previousIntent;
    private String actionType;

    private UserInfoSP userInfoSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        // initData must run first because initView reads userInfoSp to fill the account field.
        this.initData();
        this.initView();
    }

    @Override
    protected void onResume() {

        if (isFirstStart) {
            Intent intent = new Intent(this, ApkDownService.class);
            // true marks the automatic start; the version button sends false instead.
            intent.putExtra("key_boolean", true);
            startService(intent);
            isFirstStart = false;
        }

        // Runs on every resume: it reloads the header image into circleIV_header and refills the
        // password from storage. An unremembered login therefore shows an empty password field
        // next time.
        new HeaderFromLocAsyncTask(this, circleIV_header).execute();
        etPassword.setText(userInfoSp.getPassword());

        super.onResume();
    }

    public void initData() {
        previousIntent = this.getIntent();

        if (previousIntent != null) {
            actionType = previousIntent.getStringExtra("key_string");

            if (actionType != null && actionType.equalsIgnoreCase(ACTION_EXIT_APP)) {
                // System.exit(0) does not return, so nothing after this block runs and userInfoSp
                // stays unset.
                finish();

                System.exit(0);
            }
        }

        userInfoSp = UserInfoSP.getSingleInstance(this);
    }

    public void initView() {
        circleIV_header = (CircleImageView)this.findViewById(R.id.circleIV_login);

        etAccount = (EditText)this.findViewById(R.id.et_login_account);
        etAccount.setText(userInfoSp.getAccount());
        etPassword = (EditText)this.findViewById(R.id.et_login_pass);
        btnLogin = (Button)this.findViewById(R.id.btn_login);
        this.btnLogin.setOnClickListener(this);

        cbRemenberPassword = (CheckBox)this.findViewById(R.id.cb_remember_password);

        btnVersion = (Button)this.findViewById(R.id.btn_app_version);
        btnVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login: {
            final String account = etAccount.getText().toString();
            final String password = etPassword.getText().toString();
            final String platform = "1";

            // The account is checked before the password, so at most one toast shows; the titles
            // read "account error" / "account cannot be empty", and the password branch mirrors
            // them.
            if (account == null || account.equalsIgnoreCase("")) {
                ToastDialog.show(this, "账号错误", "账号不能为空");
            } else {
                if (password == null || password.equalsIgnoreCase("")) {
                    ToastDialog.show(this, "密码错误", "密码不能为空");
                } else {
                    // Only the EncodeUtil "MD5" form of the password is sent; the typed text stays
                    // in the captured local for the remember option.
                    NameValuePair[] pairs = {new BasicNameValuePair("type", "Android"),
                            new BasicNameValuePair("account", account),
                            new BasicNameValuePair("password", EncodeUtil.getEncode("MD5", password)),
                            new BasicNameValuePair("platform", platform)};
                    new LoginAsyncTask(v.getContext()) {
                        // Runs when LoginAsyncTask reports success with the returned UserVo. The
                        // account is always saved, while the password is saved only with the
                        // remember box checked and is otherwise cleared to an empty string, which
                        // onResume later puts back into the field.
                        protected void succeed(UserVo userVo) {
                            if (cbRemenberPassword.isChecked()) {
                                userInfoSp.setAccount(account);
                                userInfoSp.setPassword(password);
                            } else {
                                userInfoSp.setAccount(account);
                                userInfoSp.setPassword("");
                            }

                            Intent headerIntent = new Intent(LoginActivity.this, HeaderDownService.class);
                            startService(headerIntent);
                            
                            Intent jPushIntent = new Intent(LoginActivity.this, JPushService.class);
                            // JPushService receives the logged-in user's id under its
                            // PUSH_USER_ID_KEY.
                            jPushIntent.putExtra(JPushService.PUSH_USER_ID_KEY, userVo.getUserId());
                            startService(jPushIntent);

                            // Base success handling runs after local storage and service starts,
                            // but before navigation.
                            super.succeed(userVo);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // Tells MainActivity it was opened straight after a login.
                            intent.putExtra(MainActivity.FROM_LOGIN_KEY, true);
                            startActivity(intent);

                            // Removes the login screen so back from MainActivity does not return
                            // here.
                            finish();
                        };
                    }.execute(pairs);
                }
            }

            break;
        }
        case R.id.btn_app_version: {
            Intent intent = new Intent(this, ApkDownService.class);
            // false distinguishes a user-requested version check from the automatic one in
            // onResume.
            intent.putExtra("key_boolean", false);
            startService(intent);

            break;
        }
        default:
            break;
        }
    }
}
