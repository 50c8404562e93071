/*
 * Tests MoreActivity's personal info screen, opened from the main popup's personal row after a
 * fresh login, against the test server's parent record. The signature and password are edited on
 * pages that replace BabyInfoFragment in the same container. backOnBabyInfo waits up to 10 seconds
 * for that fragment to return before results are read. Each result is checked on screen text,
 * stored preferences or the server record, and the password also through direct login calls.
 */
package com.ralvivio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.more.BabyInfoFragment;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.net.dao.imp.LoginNetDaoImp;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.EncodeUtil;

import java.util.Arrays;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Baby info, changing the password and changing the signature. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest {

    private MoreActivity more;
    /**
     * The server's record for the logged-in parent, read after edits to see what the server
     * stored.
     */
    private Properties parent;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
        parent = ServerTestSupport.server().accounts.parent();
        more = MoreTestSupport.fromPopup(R.id.rl_more_personal);
    }

    @Test
    public void babyInfoShowsTheLoggedInChild() {
        assertEquals("王小明", text(R.id.tv_baby_name));
        assertEquals("小一班", text(R.id.tv_class));
        assertEquals("阳光幼儿园", text(R.id.tv_school));
        assertEquals("宝贝每天都开心", text(R.id.tv_sign));
        assertEquals("妈妈", text(R.id.tv_relation));
        assertEquals("王丽", text(R.id.tv_account));
    }

    @Test
    public void signatureRowChangesTheSignatureTheNextLoginReturns() {
        more.findViewById(R.id.rl_sign).performClick();
        MoreTestSupport.idle();
        EditText content = (EditText) more.findViewById(R.id.et_content);
        assertEquals("宝贝每天都开心", content.getText().toString());
        content.setText("");
        MoreTestSupport.publish(more);
        // An empty signature is rejected with a toast before anything is sent.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        content.setText("天天向上");
        MoreTestSupport.publish(more);
        backOnBabyInfo();
        assertEquals("天天向上", text(R.id.tv_sign));
        // The server keeps the signature in the parent's Status property.
        assertEquals("天天向上", parent.getProperty("Status"));
    }

    @Test
    public void passwordChangeFollowsItsRulesAndTheNextLoginChecksIt() throws Exception {
        more.findViewById(R.id.rl_password).performClick();
        MoreTestSupport.idle();
        // Each bad case returns its own toast. The cases are a wrong old password, five characters
        // where 9 to 16 are needed, letters only, digits only, and a confirmation that differs.
        // "abc123456x" has 10 characters and mixes both kinds.
        assertEquals("旧密码输入有误", submitPassword("654321", "abc123456x", "abc123456x"));
        assertEquals("新密码必须是9到16个数字或者字母的组合", submitPassword("123456", "abc12", "abc12"));
        assertEquals("新密码必须含有数字", submitPassword("123456", "abcdefghij", "abcdefghij"));
        assertEquals("新密码必须还有字母", submitPassword("123456", "1234567890", "1234567890"));
        assertEquals("确认新密码时有误", submitPassword("123456", "abc123456x", "abc123456y"));

        submitPassword("123456", "abc123456x", "abc123456x");
        backOnBabyInfo();
        assertEquals("abc123456x", UserInfoSP.getSingleInstance(more).getPassword());
        // The stored password changes, the old password now fails to log in, and the new one
        // succeeds.
        assertEquals("LOGIN_PASSWORD_ERROR", loginProperty(ServerTestSupport.PASSWORD));
        assertEquals("LOGIN_SUCESS", loginProperty("abc123456x"));
    }

    @Test
    public void passwordChangedWhileLeavingTheScreenIsKept() {
        more.findViewById(R.id.rl_password).performClick();
        MoreTestSupport.idle();
        submitPassword("123456", "abc123456x", "abc123456x");
        more.onBackPressed();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return "abc123456x".equals(UserInfoSP.getSingleInstance(more).getPassword());
            }
        }, 10000));
        assertFalse(more.isFinishing());
    }

    private String text(int id) {
        return ((TextView) more.findViewById(id)).getText().toString();
    }

    private String submitPassword(String old, String password, String again) {
        // Clears earlier toasts, so a submission that shows none returns null instead of a stale
        // message.
        ShadowToast.reset();
        ((EditText) more.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) more.findViewById(R.id.et_new_pwd)).setText(password);
        ((EditText) more.findViewById(R.id.et_new_pwd_again)).setText(again);
        more.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void backOnBabyInfo() {
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return more.getSupportFragmentManager().findFragmentById(R.id.fl_container_common)
                        instanceof BabyInfoFragment;
            }
        }, 10000));
    }

    /**
     * Calls the login DAO directly with the login form fields, hashing the password with MD5
     * through EncodeUtil, and returns the reply's property string.
     */
    private static String loginProperty(String password) throws Exception {
        return new LoginNetDaoImp().login(RuntimeEnvironment.getApplication(),
                Arrays.<NameValuePair>asList(new BasicNameValuePair("type", "Android"),
                new BasicNameValuePair("account", ServerTestSupport.ACCOUNT),
                new BasicNameValuePair("password", EncodeUtil.getEncode("MD5", password)),
                new BasicNameValuePair("platform", "1"))).getProperty();
    }
}
